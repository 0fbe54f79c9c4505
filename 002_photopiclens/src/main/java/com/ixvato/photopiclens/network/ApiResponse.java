/*
 * Generic response envelope holding a status code, one page of typed items and a total count,
 * readable only through getters.
 */
package com.ixvato.photopiclens.network;

import java.util.List;

public class ApiResponse<T> {

    /**
     * Static fields belong to the class, so these status codes are not part of any response
     * instance.
     */
    public static transient int STATUS_OK = 200;
    public static transient int STATUS_BAD_REQUEST = 400;

    private int status;
    private List<T> items;
    private int total;

    public int getStatus() {
        return status;
    }

    public List<T> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
