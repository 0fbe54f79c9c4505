/*
 * Gson target for a background-category response: a status, a total count, and the category items
 * read from the "pip" key.
 */
package com.ixvato.photopiclens.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Category Background
public class CategoryBgEntity {
    @SerializedName("status")
    public int mStatus;
    @SerializedName("total_count")
    public int mTotal;
    @SerializedName("pip")
    public List<itemCategoryBgOnline> mListItemCategoryBg;

}
