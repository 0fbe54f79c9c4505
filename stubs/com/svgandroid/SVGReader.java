// Stand-in for the com.svgandroid SVG parser library: reads the shape elements of an SVG (path,
// rect, circle, ellipse, polygon, polyline) into paths and their fill colours.
package com.svgandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SVGReader {
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|" + NUMBER.pattern());

    final List<Path> paths = new ArrayList<Path>();
    /** Fill colour of each path as written; null for fill="none". */
    final List<Integer> fills = new ArrayList<Integer>();
    int width;
    int height;

    SVGReader(InputStream in, float scaleX, float scaleY, float offsetX, float offsetY) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            Matrix matrix = new Matrix();
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if (p.getName().equals("svg")) {
                    float[] box = numbers(p.getAttributeValue(null, "viewBox"));
                    boolean hasBox = box.length == 4;
                    float w = number(p, "width", hasBox ? box[2] : 0);
                    float h = number(p, "height", hasBox ? box[3] : 0);
                    if (hasBox) {
                        matrix.setTranslate(-box[0], -box[1]);
                        matrix.postScale(w / box[2], h / box[3]);
                    }
                    matrix.postTranslate(offsetX, offsetY);
                    matrix.postScale(scaleX, scaleY);
                    width = Math.round(w * scaleX);
                    height = Math.round(h * scaleY);
                    continue;
                }
                Path path = shape(p);
                if (path == null) continue;
                path.transform(matrix);
                paths.add(path);
                fills.add(fill(p));
            }
        } catch (XmlPullParserException ex) {
            throw new SVGParseException(ex);
        } catch (IOException ex) {
            throw new SVGParseException(ex);
        }
    }

    /** Draws the shapes in their own colours (searchColor as replaceColor), or all in fillColor. */
    SVG toSVG(Integer fillColor, int searchColor, int replaceColor) {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < paths.size(); i++) {
            Integer fill = fills.get(i);
            if (fill == null) continue;
            paint.setColor(fillColor != null ? fillColor : fill == searchColor ? replaceColor : fill);
            canvas.drawPath(paths.get(i), paint);
        }
        picture.endRecording();
        return new SVG(picture, paths);
    }

    private static Path shape(XmlPullParser p) {
        String tag = p.getName();
        Path path = new Path();
        if (tag.equals("path")) {
            pathData(path, p.getAttributeValue(null, "d"));
        } else if (tag.equals("rect")) {
            float x = number(p, "x", 0), y = number(p, "y", 0);
            path.addRect(x, y, x + number(p, "width", 0), y + number(p, "height", 0), Path.Direction.CW);
        } else if (tag.equals("circle")) {
            path.addCircle(number(p, "cx", 0), number(p, "cy", 0), number(p, "r", 0), Path.Direction.CW);
        } else if (tag.equals("ellipse")) {
            float cx = number(p, "cx", 0), cy = number(p, "cy", 0);
            float rx = number(p, "rx", 0), ry = number(p, "ry", 0);
            path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
        } else if (tag.equals("polygon") || tag.equals("polyline")) {
            float[] points = numbers(p.getAttributeValue(null, "points"));
            for (int i = 0; i + 1 < points.length; i += 2) {
                if (i == 0) path.moveTo(points[0], points[1]);
                else path.lineTo(points[i], points[i + 1]);
            }
            if (tag.equals("polygon")) path.close();
        } else {
            return null;
        }
        return path;
    }

    /** Path data with the commands M L H V C S Q Z, absolute and relative. */
    private static void pathData(Path path, String d) {
        List<String> tokens = new ArrayList<String>();
        Matcher m = TOKEN.matcher(d == null ? "" : d);
        while (m.find()) tokens.add(m.group());
        char cmd = 'M';
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = ctrlX = startX;
                    y = ctrlY = startY;
                }
                continue;
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            float[] v = new float[6];
            char upper = Character.toUpperCase(cmd);
            int n = upper == 'H' || upper == 'V' ? 1 : upper == 'C' ? 6 : upper == 'S' || upper == 'Q' ? 4 : 2;
            if (i + n > tokens.size()) throw new SVGParseException("path data ends early: " + d);
            for (int k = 0; k < n; k++) v[k] = Float.parseFloat(tokens.get(i + k));
            i += n;
            switch (upper) {
                case 'M':
                    x = startX = ox + v[0];
                    y = startY = oy + v[1];
                    path.moveTo(x, y);
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + v[0];
                    y = oy + v[1];
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + v[0];
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + v[0];
                    path.lineTo(x, y);
                    break;
                case 'C':
                    path.cubicTo(ox + v[0], oy + v[1], ctrlX = ox + v[2], ctrlY = oy + v[3],
                            x = ox + v[4], y = oy + v[5]);
                    continue;
                case 'S':
                    path.cubicTo(2 * x - ctrlX, 2 * y - ctrlY, ctrlX = ox + v[0], ctrlY = oy + v[1],
                            x = ox + v[2], y = oy + v[3]);
                    continue;
                case 'Q':
                    path.quadTo(ox + v[0], oy + v[1], x = ox + v[2], y = oy + v[3]);
                    break;
                default:
                    throw new SVGParseException("unsupported path command " + cmd);
            }
            ctrlX = x;
            ctrlY = y;
        }
    }

    private static Integer fill(XmlPullParser p) {
        String fill = p.getAttributeValue(null, "fill");
        String style = p.getAttributeValue(null, "style");
        if (style != null) {
            Matcher m = Pattern.compile("fill\\s*:\\s*([^;]+)").matcher(style);
            if (m.find()) fill = m.group(1).trim();
        }
        if (fill == null) return Color.BLACK;
        if (fill.equals("none")) return null;
        return Color.parseColor(fill);
    }

    private static float number(XmlPullParser p, String name, float fallback) {
        float[] n = numbers(p.getAttributeValue(null, name));
        return n.length > 0 ? n[0] : fallback;
    }

    private static float[] numbers(String text) {
        if (text == null) return new float[0];
        List<Float> list = new ArrayList<Float>();
        Matcher m = NUMBER.matcher(text);
        while (m.find()) list.add(Float.parseFloat(m.group()));
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
