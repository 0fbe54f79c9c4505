package com.ixvato.photopiclens.clip;

/**
 * A piece's place in its collage: top-left corner and size, in whole pixels.
 */
public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Values are stored as given, with no check, so a width or height may be zero or negative.
     */
    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
