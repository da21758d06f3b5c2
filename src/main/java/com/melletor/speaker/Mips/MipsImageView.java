/*
 * Shows an element's images through a BlendPlayerView. startPlay builds a playlist from the
 * element's image data, copying name, URL, switching effect and switching time into a MediaInfor
 * for each image, and queues each URL for download when a download service is set. The player is
 * looked up only in startPlay, so the rotation and scale setters change nothing before the first
 * start. stopPlay stops the player and clears Glide's memory cache.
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

public class MipsImageView extends MipsBaseView {
    private Context context = null;
    private View parentView = null;
    private BlendPlayerView mBlendPlayerView = null;

    public MipsImageView(Context context) {
        super(context);
        createView(context);
    }

    public MipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    public MipsDataBean.SceneListBean.ElementlistBean getmElementlistBean() {
        return mElementlistBean;
    }

    public void setmElementlistBean(MipsDataBean.SceneListBean.ElementlistBean mElementlistBean) {
        this.mElementlistBean = mElementlistBean;
    }

    public int getOrder() {
        return mElementlistBean.getZ();
    }

    private void initAddView() {
        // Looked up on each start from the layout inflated at construction, so repeated starts
        // reuse the same player.
        mBlendPlayerView = findViewById(R.id.banner_play_view);
        mBlendPlayerView.setFromMips(true);
    }

    @Override
    public void createView(Context context) {
        parentView = LayoutInflater.from(context).inflate(R.layout.mips_image_view, this, true);
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
        initAddView();
        // Playlist order follows the element's image order one to one, with one entry per image.
        List<MediaInfor> playList = new ArrayList<>();
        MipsDataBean.SceneListBean.ElementlistBean.ImgDataBean mImgDataBean = mElementlistBean.getImgData();
        List<MipsDataBean.SceneListBean.ElementlistBean.ImgDataBean.ImageBean> mBeanList = mImgDataBean.getImage();
        for (int i = 0; i < mBeanList.size(); i++) {
            MediaInfor mMediaInfor = new MediaInfor();
            MipsDataBean.SceneListBean.ElementlistBean.ImgDataBean.ImageBean mDataBean = mBeanList.get(i);
            int switchEffect = mDataBean.getSwitchingeffect();
            int switchingtime = mDataBean.getSwitchingtime();
            mMediaInfor.setMediaName(mDataBean.getName());
            mMediaInfor.setMediaUrl(mDataBean.getUrl());
            mMediaInfor.setSwitchingeffect(switchEffect);
            mMediaInfor.setSwitchingtime(switchingtime);
            playList.add(mMediaInfor);
            // Without a download service the playlist is still handed to the player, but nothing
            // is queued for download.
            if (mZNTDownloadServiceManager != null)
                mZNTDownloadServiceManager.addDownloadMedia(mDataBean.getUrl(), mDataBean.getName(), mDataBean.getAlbum());
        }
        mBlendPlayerView.startPlay(playList);
    }

    /**
     * Maps "0", "1", "2" and "3" to 0, 90, 180 and 270 degrees; any other string falls back to 0.
     */
    public void setVideoRotation(String whirl) {
        if (mBlendPlayerView != null) {
            int mVideoRotate = 0;
            if (whirl.equals("0")) {
                mVideoRotate = 0;
            }
            if (whirl.equals("1")) {
                mVideoRotate = 90;
            }
            if (whirl.equals("2")) {
                mVideoRotate = 180;
            }
            if (whirl.equals("3")) {
                mVideoRotate = 270;
            }
            mBlendPlayerView.setVideoRotation(mVideoRotate);
        }
    }

    public void setVideoShowType(int showType) {
        if (mBlendPlayerView != null)
            mBlendPlayerView.setScaleModel(showType);
    }

    @Override
    public void stopPlay() {
        // Context is set only by startPlay, so the Glide cache is cleared only for a view that has
        // been started.
        if (mBlendPlayerView != null) {
            mBlendPlayerView.stop();
        }
        try {
            if (context != null) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }
}
