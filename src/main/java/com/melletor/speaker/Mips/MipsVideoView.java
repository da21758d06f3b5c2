/*
 * Plays an element's media list through a BlendPlayerView and can confine playback to a screen
 * area assigned to this device. startPlay copies the element's video list and turns each entry
 * into a MediaInfor. It hands those to the download service when one is set. It then scans the
 * clip data for a client whose id matches this device's id to get the area, and passes the area
 * and list to the player. The other public methods forward to the player and return a default when
 * there is none. stopPlay stops the player and clears Glide's memory cache.
 */
package com.melletor.speaker.Mips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.MipsDataBean;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;
import com.melletor.speaker.player.BlendPlayerView;

import java.util.ArrayList;
import java.util.List;

import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;

public class MipsVideoView  extends MipsBaseView{
	private Context context = null;
	private View parentView = null;

	private BlendPlayerView mBlendPlayerView = null;

	private List<MipsDataBean.SceneListBean.ElementlistBean.VideoDataBean> videoDataBeans = null;
	private List<MipsDataBean.SceneListBean.ElementlistBean.ClipDataBean> clipDataBeans = null;
	private DevShowAreanBean mDevShowAreanBean = null;
	public MipsVideoView(Context context) {
		super(context);
		createView(context);
	}

	public MipsVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}

	public MipsVideoView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		createView(context);
	}


	@Override
	public void createView(Context context){
		this.context = context;
		// Guards against inflating the layout a second time if createView is called again, which
		// would add a duplicate set of children.
		if (parentView == null)
			parentView = LayoutInflater.from(context).inflate(R.layout.mips_video_view,this,true);
		// Depends on the layout containing banner_play_view_video; if it does not, the player is
		// null and the null-checked methods below return their defaults.
		mBlendPlayerView = findViewById(R.id.banner_play_view_video);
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
	private boolean isOnlyOneImage(){
		// True only for exactly one entry whose URL FileUtils reports as a picture; two entries,
		// or none, give false.
		if (videoDataBeans != null && videoDataBeans.size() == 1){
			return FileUtils.isPicture(videoDataBeans.get(0).getUrl());
		}
		return false;
	}
	private void initRotationAndScale(){
		setVideoRotation(LocalDataEntity.newInstance(context).getVideoWhirl());
		setVideoShowType(2);
	}
	@Override
	public void startPlay(Context context) {
		this.context = context;
		if (videoDataBeans != null)
			videoDataBeans.clear();
		// A copy, so the clear above empties only this view's list and not the bean's own.
		videoDataBeans = mElementlistBean.getVideoData() == null ? null : new ArrayList<>(mElementlistBean.getVideoData());
		clipDataBeans = mElementlistBean.getClipData();
		List<MediaInfor> mMediaInfors = new ArrayList<>();
		// A null or empty list leaves mMediaInfors empty, which is still passed to the player
		// below, and nothing is queued for download.
		if (videoDataBeans != null && videoDataBeans.size() > 0){
			for (int i=0;i<videoDataBeans.size();i++){
				MipsDataBean.SceneListBean.ElementlistBean.VideoDataBean videoDataBean = videoDataBeans.get(i);
				String url = videoDataBean.getUrl();
				String name = videoDataBean.getName();
				MediaInfor mediaInfor = new MediaInfor();
				mediaInfor.setMediaUrl(url);
				mediaInfor.setMediaName(name);
				mediaInfor.setPlanMedia();
				mMediaInfors.add(mediaInfor);
			}
			// The service is optional and comes from setDownloadService; without it the media
			// still goes to the player but is not queued.
			if (mZNTDownloadServiceManager != null)
				mZNTDownloadServiceManager.addSonginfor(mMediaInfors);
		}
		String devId = LocalDataEntity.newInstance(activity).getDeviceId();
		// Reset on each start so an area from a previous element does not carry over; null means
		// no clip lists this device.
		mDevShowAreanBean = null;
		if (clipDataBeans != null && clipDataBeans.size() > 0){
			for (int i=0;i<clipDataBeans.size();i++){
				MipsDataBean.SceneListBean.ElementlistBean.ClipDataBean clipDataBean = clipDataBeans.get(i);
				List<MipsDataBean.SceneListBean.ElementlistBean.ClipDataBean.ClientBean> clientBeans = clipDataBean.getClient();
				for (int j=0;clientBeans != null && j<clientBeans.size();j++){
					MipsDataBean.SceneListBean.ElementlistBean.ClipDataBean.ClientBean clientBean = clientBeans.get(j);
					// The id is turned into a string to compare, so a numeric id 15 matches device
					// id "15" but not "015".
					if (devId.equals(clientBean.getId()+"")){
						if (mDevShowAreanBean == null)
							mDevShowAreanBean = new DevShowAreanBean();
						mDevShowAreanBean.setHeight(clipDataBean.getHeight());
						mDevShowAreanBean.setWidth(clipDataBean.getWidth());
						mDevShowAreanBean.setxPos(clipDataBean.getLeft());
						mDevShowAreanBean.setyPos(clipDataBean.getTop());
						// The break leaves only the client loop, and the clip loop goes on, so if
						// clips A and B both list this device, B's position and size are the ones
						// kept.
						break;
					}
				}
			}
		}
		// Receives null when no clip matched this device.
		mBlendPlayerView.setDevAreanPos(mDevShowAreanBean);
		mBlendPlayerView.startPlay(mMediaInfors);
		initVideoView();
	}

	@Override
	public void stopPlay() {
		if (mBlendPlayerView != null)
			mBlendPlayerView.stop();
		try {
			// Glide's clearMemory expects the main thread; any exception is caught and printed so
			// stopPlay still returns normally.
			if (context != null)
			Glide.get(context).clearMemory();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setDownloadService(ZNTDownloadServiceManager mZNTDownloadServiceManager) {
		this.mZNTDownloadServiceManager = mZNTDownloadServiceManager;
	}
	/**
	 * Returns -1 when there is no player, so it cannot be mistaken for index 0.
	 */
	public int getCurPos(){
		if (mBlendPlayerView == null)
			return -1;
		return mBlendPlayerView.getCurIndex();
	}
	public boolean isPlaying(){
		if (mBlendPlayerView != null)
			return mBlendPlayerView.isPlaying();
		return false;
	}

    /**
     * Playback offset of the current item, or 0 when there is no player.
     */
    public int getCurSeek(){
        if (mBlendPlayerView == null)
            return 0;
        return mBlendPlayerView.getCurrentPosition();
    }

	public void restartAllPlay(int position){
		if (mBlendPlayerView != null)
			mBlendPlayerView.restartAllPlay(position);
	}

	public int getCurDuration(){
		if (mBlendPlayerView == null)
			return 0;
		// The player's duration is narrowed to int, so values above Integer.MAX_VALUE milliseconds
		// would wrap.
		return (int) mBlendPlayerView.getDuration();
	}

	public MediaInfor getCurPlayMedia(){
		if (mBlendPlayerView != null)
			return mBlendPlayerView.getCurPlayMedia();
		return null;
	}

	public void pause(){
		if (mBlendPlayerView != null)
			mBlendPlayerView.pause();
	}

	/**
	 * Seeks the player to item index at offset msec and passes the listener on, so the caller
	 * learns when the seek has finished.
	 */
	public void synPlay(int index,int msec,VideoSubView.OnSeekFinishListener onSeekFinishListener){
		if (mBlendPlayerView != null)
			mBlendPlayerView.seek(index,msec,onSeekFinishListener);
	}

	public void startWhenSeek(){
		if (mBlendPlayerView != null)
			mBlendPlayerView.startWhenSeek();
	}
	public void playNext(int location){
		if (mBlendPlayerView != null)
			mBlendPlayerView.playNext(location);
	}
	private void initVideoView(){

	}

	public void setVideoRotation(String whril){

	}

	public void setVideoShowType(int showType){

	}
}
