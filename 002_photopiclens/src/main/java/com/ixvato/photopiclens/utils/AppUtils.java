/*
 * Static helpers for the app: one checks whether a network connection is up, one checks for enough
 * free external storage, and two read from the APK's assets, one listing a folder's files as full
 * paths and one decoding a file into a Bitmap.
 */
package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * Public and non-final, so any caller can reassign these shared IDs at runtime.
     */
    public static String firstAppId = "YOUR_FIRST_APP_ID";
    public static String secondAppId = "YOUR_SECOND_APP_ID";
    public static String firstPlacementId = "YOUR_FIRST_PLACEMENT_ID";
    public static String secondPlacementId = "YOUR_SECOND_PLACEMENT_ID";


    /**
     * Tries Wi-Fi, then mobile, then the active network, returning true at the first connected
     * one; any exception, such as a null service, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected()) {
                return true;
            }
            NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnected()) {
                return true;
            }
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    public static Boolean hasFreeStorage() {

        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(path);
            long availablecount = statFs.getAvailableBlocks();
            long availableblocksize = statFs.getBlockSize();
            // Both factors are long, so the product cannot overflow int; e.g. 20000 blocks of 4096
            // bytes give 81,920,000 bytes.
            long availableSize = availablecount * availableblocksize;

            // The threshold is 50,000,000 bytes, so the 81,920,000 example returns true.
            if (availableSize > 50000000)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String[] listAssets(Context context, String path) {
        AssetManager assets = context.getAssets();

        String[] result = null;
        try {
            // Names come back relative to path; the loop prefixes them, e.g. "filters" with
            // "a.png" becomes "filters/a.png", which loadAssetBitmap can open.
            result = assets.list(path);
            for (int i = 0; i < result.length; i++) {
                result[i] = path + "/" + result[i];
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Still null if list threw, so callers must check.
        return result;
    }


    public static Bitmap loadAssetBitmap(Context context, String path) {
        try {
            InputStream stream = context.getAssets().open(path);
            Bitmap bitmap = null;
            // Returns null when the stream cannot be decoded.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached only when opening or closing the asset threw.
        return null;
    }


}
