/*
 * Pairs two path strings, a lens mask and a shape art, both public fields set by the constructor.
 */
package com.ixvato.photopiclens.model;

public class ObjLens {
    public String pathMaskLens;
    public String pathShapeArt;

    public ObjLens(String pathMaskLens, String pathShapeArt) {
        this.pathMaskLens = pathMaskLens;
        this.pathShapeArt = pathShapeArt;
    }
}
