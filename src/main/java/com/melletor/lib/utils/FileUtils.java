package com.melletor.lib.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.melletor.lib.bean.MediaInfor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers. Media files are downloaded into CacheDirUtils.getDownLoadDir() under the name
 * getNameFromUrl gives for their URL.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final List<String> PICTURE_EXTS = Arrays.asList(
            "jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> VIDEO_EXTS = Arrays.asList(
            "mp4", "avi", "mkv", "mov", "3gp", "ts", "flv", "wmv", "m4v");
    private static final List<String> MUSIC_EXTS = Arrays.asList(
            "mp3", "wav", "aac", "flac", "ogg", "m4a", "wma");
    private static final String PDF_EXT = "pdf";
    /** A MIPS scene is a JSON text file. */
    private static final String MIPS_EXT = "mips";

    /**
     * The last path segment of a URL or path, without query or fragment, extension kept:
     * "http://host/a/song.mp3?t=1" gives "song.mp3". Null gives "".
     */
    public static String getNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /** The downloaded copy of url in the download folder, or null when url names no file. */
    private static File getLocalFile(String url) {
        String name = getNameFromUrl(url);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(CacheDirUtils.getINSTANCE().getDownLoadDir(), name);
    }

    /** True when the media's file has been downloaded and is not empty. */
    public static boolean isMediaExist(MediaInfor media) {
        return media != null && isMediaExist(media.getMediaUrl());
    }

    /** True when the file for url has been downloaded and is not empty. */
    public static boolean isMediaExist(String url) {
        File file = getLocalFile(url);
        return file != null && file.isFile() && file.length() > 0;
    }

    /** The downloaded file's path when it exists, else url itself. */
    public static String getFilePlayUrLByLocal(String url) {
        if (isMediaExist(url)) {
            return getLocalFile(url).getAbsolutePath();
        }
        return url;
    }

    /** The downloaded file's path when it exists, else the media URL. Null media gives null. */
    public static String getMusicPlayUrL(MediaInfor media) {
        if (media == null) {
            return null;
        }
        return getFilePlayUrLByLocal(media.getMediaUrl());
    }

    /** Lower-case extension of the URL's file name without the dot, or "" when there is none. */
    private static String getExtension(String url) {
        String name = getNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isPicture(String url) {
        return PICTURE_EXTS.contains(getExtension(url));
    }

    public static boolean isVideo(String url) {
        return VIDEO_EXTS.contains(getExtension(url));
    }

    public static boolean isMusic(String url) {
        return MUSIC_EXTS.contains(getExtension(url));
    }

    public static boolean isPdf(String url) {
        return PDF_EXT.equals(getExtension(url));
    }

    public static boolean isMips(String url) {
        return MIPS_EXT.equals(getExtension(url));
    }

    /** True when path names an existing file that is not hidden. */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && !file.isHidden();
    }

    /**
     * Cache file for a frame of a video: "<file name><tag>.jpg" in the download folder. Callers
     * pass tags such as "_cstart" and "_cend", giving "clip.mp4_cstart.jpg".
     */
    public static File getVideoCacheFile(MediaInfor media, String tag) {
        return new File(CacheDirUtils.getINSTANCE().getDownLoadDir(),
                getNameFromUrl(media.getMediaUrl()) + tag + ".jpg");
    }

    /**
     * Writes the bitmap to file as JPEG, creating the parent folder if needed. A null or recycled
     * bitmap writes nothing; errors are logged.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap failed: " + file, e);
        }
    }

    /** The whole file read as UTF-8 text; "" when it cannot be read. */
    public static String getStringFromFile(File file) {
        if (file == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "getStringFromFile failed: " + file, e);
            return "";
        }
    }

    /** Lower-case hex MD5 of the file's content, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getFileMD5 failed: " + file, e);
            return null;
        }
    }

    /** Total size in bytes of all files under dir, recursively; 0 for a missing dir. */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
