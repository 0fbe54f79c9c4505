package com.ixvato.photopiclens.model;

import com.google.gson.annotations.SerializedName;

public class ItemShapeOnline {
    /**
     * Gson fills these three from the JSON keys. It runs no constructor or initialiser, so there a
     * missing key reads as null; the "" defaults hold for items made here.
     */
    @SerializedName("id")
    private String Id="";

    @SerializedName("thumb")
    private String linkthumbs="";

    @SerializedName("image")
    private String linkShape="";

    private String mResourceThumbs;

    private String mResourceImage;

    /**
     * Defaults to false, but a constructor call overwrites it with the isResource argument,
     * including null; items that Gson makes hold null.
     */
    private Boolean IsResource=false;

    /**
     * Remote form: the resource thumb and image stay null.
     */
    public ItemShapeOnline(Boolean isResource,String id, String linkthumbs, String linkShape) {
        this.Id = id;
        this.IsResource= isResource;
        this.linkthumbs = linkthumbs;
        this.linkShape = linkShape;
    }

    /**
     * Resource form: id, thumb link and shape link keep their "" defaults.
     */
    public ItemShapeOnline(Boolean isResource,String mResourceThumbs, String mResourceImage) {
        this.IsResource= isResource;
        this.mResourceThumbs = mResourceThumbs;
        this.mResourceImage = mResourceImage;
    }

    public Boolean getIsResource() {
        return IsResource;
    }

    public void setIsResource(Boolean resource) {
        this.IsResource = resource;
    }

    public String getmResourceThumbs() {
        return mResourceThumbs;
    }

    public void setmResourceThumbs(String mResourceThumbs) {
        this.mResourceThumbs = mResourceThumbs;
    }

    public String getmResourceImage() {
        return mResourceImage;
    }

    public void setmResourceImage(String mResourceImage) {
        this.mResourceImage = mResourceImage;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getLinkthumbs() {
        return linkthumbs;
    }

    public void setLinkthumbs(String linkthumbs) {
        this.linkthumbs = linkthumbs;
    }

    public String getLinkShape() {
        return linkShape;
    }

    public void setLinkShape(String linkShape) {
        this.linkShape = linkShape;
    }
}
