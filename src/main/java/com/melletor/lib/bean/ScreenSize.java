/*
 * Holds a screen's width w and height h in pixels, each read and set independently with no checks.
 */
package com.melletor.lib.bean;

/**
 * A screen's size in pixels.
 */
public class ScreenSize {

    private int w;
    private int h;

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
