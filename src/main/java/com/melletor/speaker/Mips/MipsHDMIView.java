/*
 * Holds the layout for an HDMI element: the constructors inflate it, startPlay only stores the
 * context and stopPlay does nothing.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;

import service.ZNTDownloadServiceManager;

public class MipsHDMIView extends MipsBaseView {
    private Context context = null;
    private View parentView = null;

    public MipsHDMIView(Context context) {
        super(context);
        createView(context);
    }

    public MipsHDMIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsHDMIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    /**
     * Stacking order comes from the element's z value; setmElementlistBean must be called before
     * this or any start.
     */
    public int getOrder() {
        return mElementlistBean.getZ();
    }

    @Override
    public void createView(Context context) {
        // Inflated straight into this view, so the layout exists from construction on.
        parentView = LayoutInflater.from(context).inflate(R.layout.mips_hdmi_view, this, true);
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
    }

    @Override
    public void stopPlay() {

    }
}
