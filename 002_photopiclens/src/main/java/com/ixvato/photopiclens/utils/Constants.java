/*
 * Each path is fixed at class load from the external storage root and ends in a slash, so callers
 * append a bare file name. Shape thumbnails sit inside the shape folder. Both bitmaps are static
 * and keep their value until overwritten or set to null.
 */
package com.ixvato.photopiclens.utils;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Folders for downloaded content, and the bitmaps that a picker screen hands back to the editor.
 */
public class Constants {

    public static final String FolderRoot = Environment.getExternalStorageDirectory().getPath() + "/PhotoPicLens/";
    public static final String FolderBackground = FolderRoot + "Background/";
    public static final String FolderThumbsBg = FolderRoot + "BackgroundThumbs/";
    public static final String FolderSticker = FolderRoot + "Sticker/";
    public static final String FolderThumbsSticker = FolderRoot + "StickerThumbs/";
    public static final String FolderShape = FolderRoot + "Shape/";
    public static final String FolderThumbsShape = FolderRoot + "Shape/thumbs/";

    public static Bitmap bitmapBackground;
    public static Bitmap bitmapSticker;
}
