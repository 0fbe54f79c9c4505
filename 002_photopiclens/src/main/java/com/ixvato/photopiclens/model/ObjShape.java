/*
 * Pairs a shape mask path with its thumbnail path, both public fields set by the constructor.
 */
package com.ixvato.photopiclens.model;

public class ObjShape {
    public String pathMaskShape;
    public String pathThumbs;

    public ObjShape(String pathMaskShape, String pathThumbs) {
        this.pathMaskShape = pathMaskShape;
        this.pathThumbs = pathThumbs;
    }
}
