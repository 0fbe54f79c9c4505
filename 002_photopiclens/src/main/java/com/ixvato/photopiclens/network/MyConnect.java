/*
 * Holds one Retrofit-built FotosApi behind a static instance that is created when the class loads.
 */
package com.ixvato.photopiclens.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyConnect {
    FotosApi mFotosApi;
    private static MyConnect mInstance = new MyConnect();

    public static MyConnect getInstance() {
        return mInstance;
    }
    /**
     * Only the call that initialises mInstance sees it as null, so only that instance gets an API.
     * Any later new MyConnect() returns null from getFotosApi.
     */
    public  MyConnect(){
        if (MyConnect.mInstance==null){
            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(FotosApi.FOTOS_API_DOMAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
             mFotosApi= retrofit.create(FotosApi.class);
        }
    }
    public FotosApi getFotosApi(){
        return mFotosApi;
    }
}
