/*
 * Defines the common contract for one layout element shown by MipsActivity. The activity binds an
 * element bean, sorts views by getOrder, calls setActivity and then startPlay, and calls stopPlay
 * when it is destroyed. Subclasses build their content in createView and may use a download
 * manager given through setDownloadService.
 */
package com.melletor.speaker.Mips;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melletor.lib.bean.MipsDataBean;

import service.ZNTDownloadServiceManager;

public abstract class MipsBaseView extends RelativeLayout {

    /**
     * Set through setmElementlistBean before the view is sorted or started; subclasses read it in
     * getOrder and startPlay.
     */
    protected MipsDataBean.SceneListBean.ElementlistBean mElementlistBean = null;
    protected Activity activity = null;
    private int resolution_w = 0;
    private int resolution_h = 0;
    private boolean fullscreen = false;
    /**
     * Null until setDownloadService is called; MipsBlendView checks it for null before use.
     */
    protected ZNTDownloadServiceManager mZNTDownloadServiceManager;


    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int getResolution_w() {
        return resolution_w;
    }

    public void setResolution_w(int resolution_w) {
        this.resolution_w = resolution_w;
    }

    public int getResolution_h() {
        return resolution_h;
    }

    public void setResolution_h(int resolution_h) {
        this.resolution_h = resolution_h;
    }

    public MipsBaseView(Context context) {
        super(context);
    }

    public MipsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MipsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public  void setActivity(Activity activity) {
       this.activity = activity;
    }

    public abstract MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean();

    public abstract void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean);

    public abstract int getOrder();

    public abstract void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager);

    public abstract void createView(Context context);

    public abstract void startPlay(Context context);

    public abstract void stopPlay();

    /**
     * Returns the fixed code "11", the same string MipsActivity uses for its HDMI element type,
     * unless a subclass overrides it.
     */
    public String getCurType() {
        return "11";
    }
}
