// Stand-in for the com.svgandroid SVG parser library: thrown when an SVG file cannot be read.
package com.svgandroid;

public class SVGParseException extends RuntimeException {

    public SVGParseException(String message) {
        super(message);
    }

    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
