package com.ixvato.photopiclens.model;

import com.google.gson.annotations.SerializedName;

/**
 * One sticker: a saved file (path and thumbnail on disk) or a server item (path and thumbnail as
 * URLs, read by Gson from the JSON keys).
 */
public class Sticker {

    private Boolean isResource;

    /**
     * Gson fills name from the JSON key id. Changing the annotation changes which key is parsed.
     */
    @SerializedName("id")
    private String name;

    @SerializedName("image")
    private String path;

    @SerializedName("thumb")
    private String thumbPath;

    public Sticker(Boolean isResource, String name, String path, String thumbPath) {
        this.isResource = isResource;
        this.name = name;
        this.path = path;
        this.thumbPath = thumbPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
