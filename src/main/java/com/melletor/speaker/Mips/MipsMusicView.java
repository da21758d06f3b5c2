/*
 * Holds the music, push and ad lists of a music element and picks music items in turn. initPlayer
 * and playMedia have empty bodies, so startPlay only inflates the layout and advances the music
 * index. The fill methods replace a list's contents, but fillPlayData calls stopPlay first, and
 * stopPlay sets all three lists to null, so the music list has to be filled before the ad and push
 * lists or they are wiped.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

import service.ZNTDownloadServiceManager;

public class MipsMusicView extends MipsBaseView {
    private Context context = null;
    private View parentView = null;
    private List<MediaInfor> musicList = null;
    private List<MediaInfor> pushList = null;
    private List<MediaInfor> advList = null;
    /**
     * Stored with the ad list; an empty or null ad list leaves the previous value in place.
     */
    private int pushNum = 0;
    /**
     * Kept across stopPlay and refills, so a new start continues from the old position until it
     * wraps.
     */
    private int curPlayIndex = 0;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public MipsMusicView(Context context) {
        super(context);
        createView(context);
    }

    public MipsMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MipsMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    private void initPlayer() {
    }

    private void playMedia(MediaInfor media) {
    }

    @Override
    public void createView(Context context) {
        // Only the context is stored here; the layout is inflated lazily by startPlay.
        this.context = context;
    }

    public void fillPlayData(List<MediaInfor> musicList) {
        // A null or empty list empties the old one and stops playback, leaving all three lists
        // null.
        if (musicList == null || musicList.size() == 0) {
            if (this.musicList != null && this.musicList.size() > 0)
                this.musicList.clear();
            stopPlay();
            return;
        }
        // The stop runs before the copy, because stopPlay sets the lists to null and would
        // otherwise discard the new items.
        stopPlay();
        if (this.musicList != null && this.musicList.size() > 0)
            this.musicList.clear();
        if (this.musicList == null)
            this.musicList = new ArrayList<>();
        this.musicList.addAll(musicList);
    }

    public void fillAdData(List<MediaInfor> advList, int pushNum) {
        if (advList == null || advList.size() == 0) {
            if (this.advList != null && this.advList.size() > 0)
                this.advList.clear();
            return;
        }
        // pushNum changes only when a non-empty ad list arrives.
        this.pushNum = pushNum;
        if (this.advList != null && this.advList.size() > 0)
            this.advList.clear();
        if (this.advList == null)
            this.advList = new ArrayList<>();
        this.advList.addAll(advList);
    }

    public void fillPushData(List<MediaInfor> pushList) {
        if (pushList == null || pushList.size() == 0) {
            if (this.pushList != null && this.pushList.size() > 0)
                this.pushList.clear();
            return;
        }
        if (this.pushList != null && this.pushList.size() > 0)
            this.pushList.clear();
        if (this.pushList == null)
            this.pushList = new ArrayList<>();
        this.pushList.addAll(pushList);
    }

    public void playPushMedia(MediaInfor mediaInfor) {
        playMedia(mediaInfor);
    }

    @Override
    public void startPlay(Context context) {
        this.context = context;
        // Inflated only when missing, which after stopPlay is every start.
        if (parentView == null)
            parentView = LayoutInflater.from(context).inflate(R.layout.mips_music_view, this, true);
        initPlayer();
        playNext();
    }

    private void playNext() {
        playMedia(getCurPlayMedia());
    }

    /**
     * Returns null for an empty or null list. With three items, successive calls give indices 0, 1
     * and 2; the fourth sees 3, wraps to 0 and returns the first item again.
     */
    private MediaInfor getCurPlayMedia() {
        if (musicList == null || musicList.size() == 0)
            return null;
        if (curPlayIndex >= musicList.size())
            curPlayIndex = 0;
        MediaInfor playInfor = musicList.get(curPlayIndex);
        curPlayIndex++;
        return playInfor;
    }


    @Override
    public void stopPlay() {
        // All three lists are set to null, not just emptied, so the fill methods have to create
        // new ones. The layout is taken out with parentView, so the next start inflates one copy.
        removeAllViews();
        parentView = null;
        if (musicList != null) {
            musicList.clear();
        }
        this.musicList = null;
        if (pushList != null) {
            pushList.clear();
        }
        this.pushList = null;
        if (advList != null) {
            advList.clear();
        }
        this.advList = null;
    }

    @Override
    public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
    }

}
