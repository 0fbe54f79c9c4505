package com.ixvato.photopiclens.model;

import com.google.gson.annotations.SerializedName;

public class ItemShapeOnline {
    /**
     * Gson fills these three from the JSON keys; the "" defaults mean a missing key reads as empty
     * rather than null.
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
     * Defaults to false, but a constructor call overwrites it with the Resource argument,
     * including null.
     */
    private Boolean IsResource=false;

    /**
     * Remote form: the resource thumb and image stay null.
     */
    public ItemShapeOnline(Boolean Resource,String name, String linkthumbs, String linkShape) {
        this.Id = name;
        this.IsResource= Resource;
        this.linkthumbs = linkthumbs;
        this.linkShape = linkShape;
    }

    /**
     * Resource form: id, thumb link and shape link keep their "" defaults.
     */
    public ItemShapeOnline(Boolean Resource,String mResourceThumbs, String mResourceImage) {
        this.IsResource= Resource;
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

    public void setId(String name) {
        this.Id = name;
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
