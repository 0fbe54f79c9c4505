package com.ixvato.photopiclens.model;

/**
 * One row of a settings or category list: its name and its icon's drawable id (0 for none).
 */
public class ItemSetting {

    private String name;

    private int iconResId;

    /**
     * A name of null is stored as given, and iconResId 0 means no icon.
     */
    public ItemSetting(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
