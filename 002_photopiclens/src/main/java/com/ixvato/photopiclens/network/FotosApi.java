/*
 * Retrofit declaration of the GET endpoints for backgrounds, sticker categories, stickers and
 * shapes. Each endpoint returns a Call wrapping a FotosResponse of the matching model. Every path
 * is built from the two constants below, so changing those constants moves all endpoints at once.
 */
package com.ixvato.photopiclens.network;

import com.ixvato.photopiclens.model.BackgroundItem;
import com.ixvato.photopiclens.model.ItemShapeOnline;
import com.ixvato.photopiclens.model.StickerCategory;
import com.ixvato.photopiclens.model.StickerItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FotosApi {
    String FOTOS_API_DOMAIN = "http://203.0.113.10/xor/";
    String API_BASE_PATH = "/fotos/";
    String baseUrl=FOTOS_API_DOMAIN+API_BASE_PATH+"";

    /**
     * Paged form: category_id, limit and offset are sent as query parameters. The overload below
     * sends none of them.
     */
    @GET(baseUrl+"background")
    Call<FotosResponse<BackgroundItem>> getBackgroundList(@Query("category_id") int categoryId, @Query("limit") int limit, @Query("offset") int offset);
    @GET(baseUrl+"background")
    Call<FotosResponse<BackgroundItem>> getBackgroundList();


    //sticker
    @GET(baseUrl+"sticker_category")
    Call<FotosResponse<StickerCategory>> getStickerCategory();

    @GET(baseUrl+"sticker")
    Call<FotosResponse<StickerItem>> getStickerList(@Query("limit") int limit, @Query("offset") int offset);

    @GET(baseUrl+"sticker")
    Call<FotosResponse<StickerItem>> getStickerList();

    /**
     * Uses the same sticker path, filtered only by category_id, which is sent as a string.
     */
    @GET(baseUrl+"sticker")
    Call<FotosResponse<StickerItem>> getListStickerOfCategory(@Query("category_id") String idCategory);

    @GET(baseUrl+"shape")
    Call<FotosResponse<ItemShapeOnline>> getShapeList(@Query("limit") int limit, @Query("offset") int offset);
    @GET(baseUrl+"shape")
    Call<FotosResponse<ItemShapeOnline>> getShapeList();



}
