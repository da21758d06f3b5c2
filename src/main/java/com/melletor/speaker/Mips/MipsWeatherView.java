/*
 * Shows a weather panel by inflating the weather layout into itself when it is built. Its play
 * methods do nothing beyond recording the context, and stopPlay is empty.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;

import service.ZNTDownloadServiceManager;

public class MipsWeatherView extends MipsBaseView {
    private Context context = null;
    private View parentView = null;

    public MipsWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView(context);
    }

    public MipsWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsWeatherView(Context context) {
        super(context);
        createView(context);
    }

    @Override
    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    @Override
    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    /**
     * The order comes from the element's z value, so the element bean must be set first. MipsView
     * sets it before sorting.
     */
    @Override
    public int getOrder() {
        return mElementlistBean.getZ();
    }

    @Override
    public void createView(Context context) {
        this.context = context;
        // Attaching to this view makes the weather layout its child content as soon as it is
        // built, before any bean or play call.
        parentView = LayoutInflater.from(context).inflate(R.layout.mips_weather_view, this, true);
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    @Override
    public void stopPlay() {

    }
}
