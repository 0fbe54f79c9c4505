package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;

import com.svgandroid.SVG;
import com.svgandroid.SVGParserCollageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * With isDir true, the name comes from the current time to the second, e.g.
     * 20240101123005.png, so two saves in the same second overwrite each other. Returns the
     * written path, or null on IOException.
     */
    public static String saveToFile(Context context, String fileFolderStr, boolean isDir, Bitmap croppedImage) {
        try {
            File pngFile;
            if (isDir) {
                File fileFolder = new File(fileFolderStr);
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String filename = format.format(date) + ".png";
                // FileManager.getInstance(context).mkdir must create the folder before the output stream
                // opens, or opening it fails.
                if (!fileFolder.exists())
                    FileManager.getInstance(context).mkdir(fileFolder);
                pngFile = new File(fileFolder, filename);
            } else {
                // A path with no parent directory makes getParentFile return null, and the next
                // line throws.
                pngFile = new File(fileFolderStr);
                if (!pngFile.getParentFile().exists())
                    FileManager.getInstance(context).mkdir(pngFile.getParentFile());
            }
            FileOutputStream out = new FileOutputStream(pngFile);
            try {
                // Always PNG; the quality 100 is ignored for lossless formats.
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                if (out != null)
                    out.close();
            }
            return pngFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes to exactly filePath, through the isDir false path of saveToFile.
     */
    public static String saveToFilePng(Context context, String filePath, Bitmap croppedImage) {
        return saveToFile(context, filePath, false, croppedImage);
    }

    /** The photo handed from one screen to the next (the crop's result, the editor's source). */
    public static Bitmap cachedBitmap;

    /** The file at full size, or null when it cannot be decoded. */
    public static Bitmap decodeBitmapFile(String path) {
        return decodeStream(path, null);
    }

    /** A new bitmap: base with the effect, scaled to base's size, screen-blended over it. */
    public static Bitmap blendScreen(Context context, Bitmap base, Bitmap effect) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(result).drawBitmap(effect, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    /**
     * A new bitmap with a frame around the photo, width hundredths of the photo's shorter side
     * thick (at least one pixel). The frame is the asset pattern tiled when pattern is given,
     * else the colour.
     */
    public static Bitmap createBorderedBitmap(Context context, Bitmap bitmap, int width, int color, String pattern) {
        int border = Math.max(1, Math.round(width * Math.min(bitmap.getWidth(), bitmap.getHeight()) / 100f));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * border, bitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        if (TextUtils.isEmpty(pattern)) {
            paint.setColor(color);
        } else {
            Bitmap tile = AppUtils.loadAssetBitmap(context, pattern);
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        canvas.drawBitmap(bitmap, border, border, null);
        return result;
    }

    /** Scaled down to fit within width x height, keeping its shape; a smaller bitmap is returned as it is. */
    public static Bitmap downsampleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The whole text of an asset as UTF-8, or null when it cannot be read.
     */
    public static String readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the shapes of an SVG text stretched to width x height: their outlines strokeWidth wide
     * (their fill when outline is false), tiled with the pattern bitmap, or in color when there is
     * no pattern. Everything else stays transparent.
     */
    public static Bitmap renderSvg(Context context, int width, int height, String svg, int strokeWidth,
                                   boolean outline, Bitmap pattern, int color) {
        SVG parsed = SVGParserCollageData.getSVGFromString(svg, 1f, 1f);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / parsed.getPicture().getWidth(), (float) height / parsed.getPicture().getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        if (pattern != null) {
            paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setColor(color);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Path path : parsed.getPath()) {
            path.transform(matrix);
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    /**
     * The file decoded at the largest power-of-two reduction that still covers width x height, or
     * null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeStream(path, options);
    }

    private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A new bitmap turned clockwise by the given degrees around its centre.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The caption drawn by AddTextActivity, for the screen that started it to read after RESULT_OK. */
    public static Bitmap textBitmap;

    /**
     * A new bitmap: the sticker with a half-transparent black shadow of its shape behind it,
     * offset down and right by a twentieth of its shorter side (at least one pixel), the bitmap
     * grown by that offset.
     */
    public static Bitmap createShadowBitmap(Bitmap bitmap) {
        int offset = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 20);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + offset, bitmap.getHeight() + offset, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadow = new Paint();
        shadow.setColor(0x80000000);
        canvas.drawBitmap(bitmap.extractAlpha(), offset, offset, shadow);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
