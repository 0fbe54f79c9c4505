package com.ixvato.photopiclens.model;

import android.graphics.Bitmap;

/**
 * Holds a single bitmap, which may be null until setBitmapFiter is called.
 */
public class FilterObject {
    Bitmap bitmapFiter;

    public Bitmap getBitmapFiter() {
        return bitmapFiter;
    }

    public void setBitmapFiter(Bitmap bitmapFiter) {
        this.bitmapFiter = bitmapFiter;
    }
}
