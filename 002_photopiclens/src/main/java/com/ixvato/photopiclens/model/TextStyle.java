package com.ixvato.photopiclens.model;

import android.graphics.Typeface;

/**
 * One font of the caption screen: its asset path, the file name, the text its row shows and the
 * typeface loaded from the asset.
 */
public class TextStyle {
    private String fontName;
    private String fileName;
    private String text;
    /**
     * The caption takes this same instance when a font is chosen, and the tests compare the two by
     * identity.
     */
    private Typeface typeface;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
