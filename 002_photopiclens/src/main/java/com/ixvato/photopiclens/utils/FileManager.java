package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the device's storage.
 */
public class FileManager {

    private static FileManager instance;

    private FileManager() {
    }

    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /** The folder that saved photos go to. */
    public String getIxvatoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Ixvato");
        mkdir(dir);
        return dir.getPath();
    }

    public static boolean isFileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public boolean mkdir(File dir) {
        return dir.exists() || dir.mkdirs();
    }
}
