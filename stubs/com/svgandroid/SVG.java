// Stand-in for the com.svgandroid SVG parser library: one parsed SVG, as a picture and as the
// paths of its shape elements.
package com.svgandroid;

import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import java.util.List;

public class SVG {
    private final Picture picture;
    private final List<Path> paths;

    SVG(Picture picture, List<Path> paths) {
        this.picture = picture;
        this.paths = paths;
    }

    public Picture getPicture() {
        return picture;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }

    /** One path per shape element, in document order. */
    public List<Path> getPath() {
        return paths;
    }
}
