/*
 * Gson target for a shape list response: a status, a total count, and the ItemShapeOnline items
 * read from the "pip" key.
 */
package com.ixvato.photopiclens.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShapeEntity {
    @SerializedName("status")
    public int mStatus;
    @SerializedName("total_count")
    public int mTotal;
    @SerializedName("pip")
    public List<ItemShapeOnline> mListItemShape;
}
