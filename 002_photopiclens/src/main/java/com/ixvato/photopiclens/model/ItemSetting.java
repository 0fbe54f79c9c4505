package com.ixvato.photopiclens.model;

/**
 * One row of a settings or category list: its name and its icon's drawable id (0 for none).
 */
public class ItemSetting {

    private String name;

    private int position;

    public ItemSetting(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
