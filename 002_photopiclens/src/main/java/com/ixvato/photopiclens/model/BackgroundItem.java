/*
 * A background entry that holds either remote data (id, thumb and image) or resource references
 * (resource thumb and resource image), plus a Boolean flag the caller passes in. Each constructor
 * fills only one group and leaves the other group null. Readers must therefore pick getters that
 * match how the item was built.
 */
package com.ixvato.photopiclens.model;

public class BackgroundItem {

    private String id;

    private String thumb;

    private String image;

    private String mResourceThumbs;

    private String mResourceImage;

    /**
     * Boxed, so it can be null; unboxing it in a condition would then throw a
     * NullPointerException.
     */
    private Boolean isResourceBoolean;

    /**
     * Remote form. The two resource fields stay null.
     */
    public BackgroundItem(String id, String thumb, String image,Boolean isResource) {
        this.id = id;
        this.isResourceBoolean = isResource;
        this.thumb = thumb;
        this.image = image;
    }

    /**
     * Resource form. The id, thumb and image fields stay null, and the flag is stored as given,
     * including null.
     */
    public BackgroundItem(String thumb, String image,Boolean isResource) {
        this.mResourceThumbs = thumb;
        this.mResourceImage = image;
        this.isResourceBoolean= isResource;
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

    public Boolean getIsResourceBoolean() {
        return isResourceBoolean;
    }

    public void setIsResourceBoolean(Boolean isResourceBoolean) {
        this.isResourceBoolean = isResourceBoolean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
