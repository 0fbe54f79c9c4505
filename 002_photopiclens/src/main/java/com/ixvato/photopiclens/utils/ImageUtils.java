package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
            File jpgFile;
            if (isDir) {
                File fileFolder = new File(fileFolderStr);
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String filename = format.format(date) + ".png";
                // FileManager.getInstance(context).mkdir must create the folder before the output stream
                // opens, or opening it fails.
                if (!fileFolder.exists())
                    FileManager.getInstance(context).mkdir(fileFolder);
                jpgFile = new File(fileFolder, filename);
            } else {
                // A path with no parent directory makes getParentFile return null, and the next
                // line throws.
                jpgFile = new File(fileFolderStr);
                if (!jpgFile.getParentFile().exists())
                    FileManager.getInstance(context).mkdir(jpgFile.getParentFile());
            }
            FileOutputStream out = new FileOutputStream(jpgFile);
            // Always PNG; the quality 100 is ignored for lossless formats, despite the jpgFile
            // name.
            croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            // If compress throws, close is skipped; out is never null here.
            if (out != null)
                out.close();
            return jpgFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the isDir false path of saveToFile: it writes to exactly fileFolderStr.
     */
    public static String saveToFilePng(Context context, String fileFolderStr, Bitmap croppedImage) {
        try {
            File jpgFile;

            jpgFile = new File(fileFolderStr);
            if (!jpgFile.getParentFile().exists()) {
                FileManager.getInstance(context).mkdir(jpgFile.getParentFile());
            }
            FileOutputStream out = new FileOutputStream(jpgFile);
            croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (out != null)
                out.close();
            return jpgFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The photo handed from one screen to the next (the crop's result, the editor's source). */
    public static Bitmap cachedBitmap;

    /** The file at full size, or null when it cannot be decoded. */
    public static Bitmap decodeBitmapFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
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

    /** The caption drawn by AddTextActivity, for the screen that started it to read after RESULT_OK. */
    public static Bitmap textBitmap;
}
