/*
 * Forwards playback commands from an Activity to an AliVidePlayerFactory and places an
 * AliyunVodPlayerView in the given layout. setVideoPlayer creates both objects lazily and must run
 * first. Every other method except isPlaying, getCurSeek and isHasVideoPlay dereferences the
 * factory without a null check. The file also declares the push-video listener interface that
 * BlendPlayFactory reports to.
 */
package com.melletor.speaker.factory;

import android.app.Activity;
import android.widget.LinearLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.aliplayer.AliyunVodPlayerView;
import com.melletor.speaker.plan.PlanMediaCollectionBean;

import java.util.List;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

public class VideoPlayFactory {

	private Activity mContext = null;
	/**
	 * Created once in setVideoPlayer and moved into whichever layout is passed in.
	 */
	private AliyunVodPlayerView mAliyunVodPlayerView = null;
	
	/**
	 * Receives every command; it is also given the same container in setVideoPlayer.
	 */
	private AliVidePlayerFactory mHardWarePlayFactory = null;

	public VideoPlayFactory(Activity activity) {
		mContext = activity;
	}
	
	/**
	 * The view is created once and added to the given layout on each call. If the view is still
	 * attached to another layout, addView throws, because a view can have only one parent. The
	 * layout then shows the view of the AliVidePlayerFactory that plays the media.
	 */
	public void setVideoPlayer(LinearLayout container){
		if(mAliyunVodPlayerView == null) {
			mAliyunVodPlayerView = new AliyunVodPlayerView(mContext);
		}
		addVideoView(container);
		// 初始化播放器
		if(mHardWarePlayFactory == null) {
			mHardWarePlayFactory = new AliVidePlayerFactory(mContext);
		}
		mHardWarePlayFactory.setVideoPlayer(container);
	}
	
	public void synPlayProcess(String remoteMipsPath, String seek, String total) {
	}
	
    /**
     * MATCH_PARENT for both sides. mAliyunVodPlayerView must already exist.
     */
    public void addVideoView(LinearLayout layout) {
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	layout.removeAllViews();
    	layout.addView(mAliyunVodPlayerView, layoutParams);
	}

    /**
     * 设置播放旋转角度
     */
    public void setRotation(String rotation) {
    	// Fails with a NullPointerException if setVideoPlayer has not run, like the other
    	// unchecked forwards below.
    	mHardWarePlayFactory.setRotation(rotation);
    }
    
    /**
     * 设置播放窗口显示模式
     */
    public void setVideoShowType(int showType) {
    	mHardWarePlayFactory.setScaleModel(showType);
    }
    
    /** 下载更新视频资源服务 */
    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager manager) {
    	mHardWarePlayFactory.setZNTDownloadServiceManager(manager);
    }
    
	/** 服务推送的视频 */
	public void setZNTPushServiceManager(ZNTPushServiceManager manager) {
		mHardWarePlayFactory.setZNTPushServiceManager(manager);
	}
	
	public void playPushMedia(MediaInfor infor) {
		mHardWarePlayFactory.playPushMedia(infor);
	}
	
	public boolean isCurPlayerCanStop(){
		return mHardWarePlayFactory.isCurPlayerCanStop();
	}
	
	/** 强制停止播放 */
	public void stopPlayByForce(String flag_type){
		mHardWarePlayFactory.stopPlay();
	}
	
	/** 添加资源到播放列表 */
	public void addPlayMedia(MediaInfor infor) {
		mHardWarePlayFactory.addPlayMedia(infor);
	}
	
	/** 添加资源到播放列表中 */
	public void addPlayMedias(PlanMediaCollectionBean videoLists) {
		mHardWarePlayFactory.addPlayMedias(videoLists);
	}
	
	/** 添加轮播或插播广告资源 */
	public void addAdMedias(List<MediaInfor> adLists, int countPosition) {
		mHardWarePlayFactory.addAdMedias(adLists, countPosition);
	}
	
	/** 清空轮播或插播广告资源 */
	public void clearAdMedia() {
		mHardWarePlayFactory.clearAdMedia();
	}
	
	/** 添加推送资源 */
	public void addPushMedia(MediaInfor pushInfo) {
		mHardWarePlayFactory.addPushMedia(pushInfo);
	}
	
	/** 添加推送资源列表 */
	public void addPushMedias(List<MediaInfor> pushInfos) {
		mHardWarePlayFactory.addPushMedias(pushInfos);
	}
	
	public void stopPlayWhenNoMedias(){
		mHardWarePlayFactory.stopPlayWhenNoMedias();
	}
	
	/**
	 * Returns false instead of failing when no player factory exists yet.
	 */
	public boolean isPlaying(){
		if(mHardWarePlayFactory != null) {
			return mHardWarePlayFactory.isPlaying();
		}
		return false;
	}
	
	public int getCurSeek(){
		if(mHardWarePlayFactory == null){
    		return 0;
    	}
		return mHardWarePlayFactory.getCurSeek();
	}
	
	public void playNext(){
		mHardWarePlayFactory.playNext();
	}
	
	/** 播放下一个：含被强行停止播放的 */
	public void playNextByForece(){
		// Forwards to doPlayNext rather than playNext, so even an item stopped by force is
		// advanced past.
		mHardWarePlayFactory.doPlayNext();
	}
	
	public void setDevName(String devName){
		mHardWarePlayFactory.setDevName(devName);
	}
	
	public void setSystemTime(String systemTime){
		mHardWarePlayFactory.setDevName(systemTime);
	}
	
	public synchronized void updatePushParams(String urlStr, boolean isReflush){
	}
	
	/** 获取当前播放的资源 */
	public MediaInfor getCurPlayMedia() {
		return mHardWarePlayFactory.getCurPlayMedia();
	}
	
	public boolean isHasVideoPlay(){
		return mHardWarePlayFactory != null && mHardWarePlayFactory.isHasVideoPlay();
	}
	
	public void destroy() {
		mHardWarePlayFactory.destroy();
	}
	
	/** 推送视频播放监听 */
	public void setOnPushVideoPlayListener(OnPushVideoPlayListener listener) {
		mHardWarePlayFactory.setOnPushVideoPlayListener(listener);
	}
	
	/**
	 * BlendPlayFactory calls onPushVideoPlayStart on each item start, passing true when the media
	 * name starts with SS_NO_VOLUME_, and calls onPushVideoPlayFinish with the same check on each
	 * finish or error.
	 */
	public interface OnPushVideoPlayListener {
		public void onPushVideoPlayStart(boolean isPushVideo, MediaInfor pushInfor);
		public void onPushVideoPlayFinish(boolean isPushVideo);
	}
	
}
