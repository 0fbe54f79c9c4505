// Stand-in for the com.svgandroid SVG parser library: parses a collage template into one fresh
// path per shape element, scaled by scaleX, scaleY.
package com.svgandroid;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGParserCollageData {

    public static SVG getSVGFromAsset(AssetManager assets, String name, float scaleX, float scaleY)
            throws IOException {
        InputStream in = assets.open(name);
        try {
            return new SVGReader(in, scaleX, scaleY, 0f, 0f).toSVG(null, 0, 0);
        } finally {
            in.close();
        }
    }

    /** The same for SVG text already read. */
    public static SVG getSVGFromString(String svg, float scaleX, float scaleY) {
        InputStream in = new ByteArrayInputStream(svg.getBytes());
        return new SVGReader(in, scaleX, scaleY, 0f, 0f).toSVG(null, 0, 0);
    }
}
