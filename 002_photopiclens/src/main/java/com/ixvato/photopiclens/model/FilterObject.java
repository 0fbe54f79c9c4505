package com.ixvato.photopiclens.model;

import android.graphics.Bitmap;

/**
 * Holds a single bitmap, which may be null until setBitmapFilter is called.
 */
public class FilterObject {
    Bitmap bitmapFilter;

    public Bitmap getBitmapFilter() {
        return bitmapFilter;
    }

    public void setBitmapFilter(Bitmap bitmapFilter) {
        this.bitmapFilter = bitmapFilter;
    }
}
