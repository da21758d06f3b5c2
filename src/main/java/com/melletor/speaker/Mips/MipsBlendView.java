/*
 * Shows a mixed-media element. The constructor inflates the blend layout and finds its
 * BlendPlayerView. startPlay turns the element's hunData entries into a MediaInfor play list,
 * hands it to the download manager when one is set, and starts the player with it. stopPlay stops
 * the player and clears Glide's memory cache.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;
import com.melletor.speaker.player.BlendPlayerView;

import java.util.ArrayList;
import java.util.List;

import service.ZNTDownloadServiceManager;

public class MipsBlendView extends MipsBaseView {

    private Context context = null;
    private View parentView = null;

    private BlendPlayerView mBlendPlayerView = null;

    /**
     * This view's own copy of the element's hunData, replaced on every startPlay.
     */
    private List<MipsDataBean.SceneListBean.ElementlistBean.HunDataBean> hunDataBeans = null;


    public MipsBlendView(Context context) {
        super(context);
        createView(context);
    }

    public MipsBlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsBlendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    @Override
    public int getOrder() {
        return mElementlistBean.getZ();
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager downloadService) {
        this.mZNTDownloadServiceManager = downloadService;
    }

    @Override
    public void createView(Context context) {
        this.context = context;

        // The guard inflates the layout only once, so calling createView again does not add a
        // second copy; the layout is attached with this view as its root.
        if (parentView == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            parentView = layoutInflater.inflate(R.layout.mips_blend_view, this, true);

        }

        //混合播放组件
        mBlendPlayerView = findViewById(R.id.banner_play_view_blend);
    }

    @Override
    public void startPlay(Context context) {

        // Replaces the context saved by createView; stopPlay later uses this one for Glide.
        this.context = context;

        //初始化播放组件
        initVideoView();

        if (hunDataBeans != null) {
            hunDataBeans.clear();
        }

        // A copy, so the clear above empties only this view's list and not the bean's own.
        hunDataBeans = mElementlistBean.getHunData() == null ? null : new ArrayList<>(mElementlistBean.getHunData());

        //新建播放列表
        List<MediaInfor> list = new ArrayList<MediaInfor>();

        // With no hunData, the list stays empty, nothing is sent for download, and the player is
        // started with an empty list.
        if (hunDataBeans != null && hunDataBeans.size() > 0) {

            for (int i = 0; i < hunDataBeans.size(); ++i) {

                MipsDataBean.SceneListBean.ElementlistBean.HunDataBean hunDataBean = hunDataBeans.get(i);

                //资源路径
                String resPath = hunDataBean.getUrl();

                //资源名称
                String resName = hunDataBean.getName();

                MediaInfor mediaInfor = new MediaInfor();
                mediaInfor.setMediaUrl(resPath);
                mediaInfor.setMediaName(resName);
                // Each entry keeps the url and name of its hunData item, in hunData order, so two
                // items give the player a two-item list in the same order.
                mediaInfor.setPlanMedia();
                list.add(mediaInfor);
            }

            //传入下载服务管理实例，下载混合文件
            if (mZNTDownloadServiceManager != null) {
                // Download is requested only when a manager was set through setDownloadService;
                // the player gets the same list either way.
                mZNTDownloadServiceManager.addSonginfor(list);
            }

        }

        //开始播放
        mBlendPlayerView.startPlay(list);

    }

    @Override
    public void stopPlay() {

        if (mBlendPlayerView != null) {
            mBlendPlayerView.stop();
        }

        try {
            if (context != null) {
                // Glide's memory cache is shared across the app, so this drops cached images for
                // every Glide user, not just this view; the catch keeps stopPlay from throwing.
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initVideoView() {

    }

}
