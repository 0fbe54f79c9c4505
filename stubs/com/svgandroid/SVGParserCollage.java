// Stand-in for the com.svgandroid SVG parser library: parses a collage template at its own size,
// in its own colours (searchColor drawn as replaceColor), shifted by offsetX, offsetY.
package com.svgandroid;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class SVGParserCollage {

    public static SVG getSVGFromAsset(AssetManager assets, String name, int searchColor,
            int replaceColor, float offsetX, float offsetY) throws IOException {
        InputStream in = assets.open(name);
        try {
            SVGReader reader = new SVGReader(in, 1f, 1f, offsetX, offsetY);
            return reader.toSVG(null, searchColor, replaceColor);
        } finally {
            in.close();
        }
    }
}
