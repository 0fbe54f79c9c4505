/*
 * Retrofit 1 interface for three GET endpoints. Each method returns void and delivers its result
 * asynchronously through the given ApiCallback. Only shapes are paged, using the limit and offset
 * query parameters.
 */
package com.ixvato.photopiclens.network;

import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.model.ItemShapeOnline;
import com.ixvato.photopiclens.model.Sticker;

import retrofit.http.GET;
import retrofit.http.Query;

public interface PhotoService {
    @GET("/fotos/shape")
    public void getShapes(@Query("limit") int limit, @Query("offset") int offset, ApiCallback<ItemShapeOnline> callback);
    @GET("/fotos/background")
    public void getBackgrounds(ApiCallback<BackgroundItem> callback);
    @GET("/fotos/sticker")
    public void getStickers(ApiCallback<Sticker> callback);
}
