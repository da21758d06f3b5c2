package com.melletor.lib.bean;

import com.melletor.push.entity.Constant;

/**
 * The part of a picture or video this device shows, in pixels of a picture decoded at
 * resolution_w x resolution_h (the device's screen unless set otherwise).
 */
public class DevShowAreanBean {

    private int xPos;
    private int yPos;
    private int width;
    private int height;
    private int resolution_w = Constant.SCREEN_WITHD;
    private int resolution_h = Constant.SCREEN_HEIGHT;

    public int getxPos() {
        return xPos;
    }

    public void setxPos(int xPos) {
        this.xPos = xPos;
    }

    public int getyPos() {
        return yPos;
    }

    public void setyPos(int yPos) {
        this.yPos = yPos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getResolution_w() {
        return resolution_w;
    }

    public int getResolution_h() {
        return resolution_h;
    }
}
