package com.melletor.lib.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory, storage, volume and network state of the device. Sizes are in bytes.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Available RAM in bytes. Callers pass no Context, so ActivityManager.MemoryInfo cannot be
     * used; this reads MemAvailable from /proc/meminfo, or MemFree + Cached on kernels without
     * it. Returns 0 if it cannot be read.
     */
    public static long getAvailabeMemorySize() {
        long available = readMemInfoKb("MemAvailable:");
        if (available < 0) {
            long free = readMemInfoKb("MemFree:");
            long cached = readMemInfoKb("Cached:");
            available = Math.max(free, 0) + Math.max(cached, 0);
        }
        return available * 1024;
    }

    /**
     * Total RAM in bytes, from MemTotal in /proc/meminfo. Returns 0 if it cannot be read.
     */
    public static long getTotalMemorySize() {
        return Math.max(readMemInfoKb("MemTotal:"), 0) * 1024;
    }

    /**
     * Free bytes on external storage usable by apps, or 0 when it is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = getExternalStatFs();
        return stat != null ? stat.getAvailableBlocksLong() * stat.getBlockSizeLong() : 0;
    }

    /**
     * Total bytes of external storage, or 0 when it is not mounted.
     */
    public static long getTotalExternalMemorySize() {
        StatFs stat = getExternalStatFs();
        return stat != null ? stat.getBlockCountLong() * stat.getBlockSizeLong() : 0;
    }

    /**
     * Current music stream volume.
     */
    public static int getCurrentVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /**
     * Sets the music stream volume, clamped to 0..max, without showing the system volume UI.
     */
    public static void setCurrentVolume(Context context, int volume) {
        AudioManager audioManager = getAudioManager(context);
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int value = Math.max(0, Math.min(volume, max));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    /**
     * Whether the active network is connected; see {@link NetWorkUtils#isNetConnected(Context)}.
     */
    public static boolean isNetConnected(Context context) {
        return NetWorkUtils.isNetConnected(context);
    }

    private static AudioManager getAudioManager(Context context) {
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private static StatFs getExternalStatFs() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File path = Environment.getExternalStorageDirectory();
        try {
            return new StatFs(path.getPath());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Value in kB of the /proc/meminfo line starting with {@code key}, or -1 if absent.
     */
    private static long readMemInfoKb(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
}
