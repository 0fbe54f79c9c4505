package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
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

    /** The caption drawn by AddTextActivity, for the screen that started it to read after RESULT_OK. */
    public static Bitmap textBitmap;
}
