/*
 * Text style settings: the content, a font path, text and background colours as strings, and a
 * size. The class implements Serializable, so it can be written with Java serialization.
 */
package com.ixvato.photopiclens.model;

import java.io.Serializable;

public class PutTextStyleEntity implements Serializable {
    public String pathFont;
    public String colorText;
    public String content;
    public String colorBackground;
    public float textSize;
    public int heightText;

    public PutTextStyleEntity() {
    }

    /**
     * The int size is widened to float, and heightText stays zero. The no-argument constructor
     * leaves every field at its default.
     */
    public PutTextStyleEntity(String content, String pathFont, String colorText,
                              String colorBackground, int textSize) {
        this.colorBackground = colorBackground;
        this.pathFont = pathFont;
        this.colorText = colorText;
        this.content = content;
        this.textSize = textSize;
    }
}
