package com.ixvato.photopiclens.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's folders on the device's storage.
 */
public class FileManager {

    private static FileManager instance;

    private FileManager() {
    }

    /**
     * context is not used. The single instance is made on the first call.
     */
    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /** The folder that saved photos go to. */
    public String getIxvatoPath() {
        // Creates the folder on each call if it is absent. The returned path has no trailing
        // slash.
        File dir = new File(Environment.getExternalStorageDirectory(), "Ixvato");
        mkdir(dir);
        return dir.getPath();
    }

    public static boolean isFileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public boolean mkdir(File dir) {
        // True if the folder exists or was made. False only when mkdirs fails.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Copies the stream into file. A failed copy deletes the file, since a partial file would
     * later pass as downloaded.
     */
    public static void saveStream(InputStream in, File file) throws IOException {
        // Creates or truncates the file before any byte is read.
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream. The loop also stops on a zero-length read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // The file is deleted before the rethrow, and the finally still closes the stream.
            file.delete();
            throw e;
        } finally {
            out.close();
        }
    }
}
