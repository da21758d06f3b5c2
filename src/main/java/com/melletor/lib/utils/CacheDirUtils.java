package com.melletor.lib.utils;

import android.content.Context;

import com.melletor.speaker.MyApplication;

import java.io.File;

/**
 * Folders the player keeps its files in.
 */
public class CacheDirUtils {

    private static final String DOWNLOAD_DIR_NAME = "download";

    private static CacheDirUtils INSTANCE = null;

    private CacheDirUtils() {
    }

    public static synchronized CacheDirUtils getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new CacheDirUtils();
        }
        return INSTANCE;
    }

    /**
     * The folder media files are downloaded into: "download" under the application's external
     * files dir, or under its internal files dir when there is no external storage. The folder is
     * created if it is missing.
     */
    public File getDownLoadDir() {
        Context context = MyApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, DOWNLOAD_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
