package com.ixvato.photopiclens.network;

import retrofit.RestAdapter;

public class ApiClient {
    PhotoService service;
    /**
     * The field is still null while this initializer runs, so only this instance gets a service.
     * Any later `new ApiClient()` has a null service.
     */
    private static ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public ApiClient() {
        // Only the instance created during static initialization builds the service
        if (instance == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    // The system property photopiclens.endpoint points the client at another server.
                    .setEndpoint(System.getProperty("photopiclens.endpoint", "http://203.0.113.10/xor"))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
            service = restAdapter.create(PhotoService.class);
        }
    }

    public PhotoService getService() {
        return service;
    }
}
