// Stand-in for the com.svgandroid SVG parser library: parses an SVG asset and draws every shape
// in one fill colour.
package com.svgandroid;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class SVGParser2 {

    public static SVG getSVGFromAsset(AssetManager assets, String name, int fillColor)
            throws IOException {
        InputStream in = assets.open(name);
        try {
            SVGReader reader = new SVGReader(in, 1f, 1f, 0f, 0f);
            return reader.toSVG(fillColor, 0, 0);
        } finally {
            in.close();
        }
    }
}
