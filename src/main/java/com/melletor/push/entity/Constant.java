package com.melletor.push.entity;

/**
 * Values shared across the program.
 */
public class Constant {

    /** Screen size in pixels, set by the start from the display. */
    public static int SCREEN_WITHD = 1920;
    public static int SCREEN_HEIGHT = 1080;

    /** Player errors gathered for the diagnostics text. */
    public static String DEBUG_INFO = "";

    /** This build is the plain one, not the XinWuLink brand. */
    public static boolean isXinWuLink() {
        return false;
    }
}
