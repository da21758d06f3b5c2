/*
 * Gives one screen-sharing playback object whose work is all done by a single BlendPlayFactory
 * built in the constructor. Each public method passes its call to that factory unchanged. When the
 * factory is missing, a method does nothing or returns a neutral value: 0, false, null or an empty
 * string. The only state kept here apart from the factory is a cached media list and image flag.
 * cachePlayMedias stores them and addCachedPlayMedas later hands them over, so the cache call must
 * come first.
 */
package com.melletor.speaker.player;

import android.app.Activity;
import android.widget.LinearLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.factory.BlendPlayFactory;
import com.melletor.speaker.factory.VideoPlayFactory;
import com.melletor.speaker.socket.OnSocketPlayListener;

import java.util.List;

import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * 同屏播放工具类
 */
public class SSVideoPlayer {

	/**
	 * Kept only so initPlayer can pass it to the factory constructor.
	 */
	private Activity mContext = null;
	private BlendPlayFactory mBlendPlayFactory = null;
	/**
	 * Null until cachePlayMedias runs, and replaced by each later call to it.
	 */
	private List<MediaInfor> cacheMedias = null;
	/**
	 * Stored alongside cacheMedias and forwarded with it, so the two always travel as a pair.
	 */
	private boolean isHasImage = false;

	/**
	 * Once this constructor returns, the factory is set, and nothing in this class sets it back to
	 * null.
	 */
	public SSVideoPlayer(Activity context) {
		mContext = context;
		initPlayer();
	}

	/**
	 * Creates the factory only once per wrapper.
	 */
	private void initPlayer() {
		if (mBlendPlayFactory == null)
			mBlendPlayFactory = new BlendPlayFactory(mContext);
	}

	public void setZNTDownloadServiceManager(ZNTDownloadServiceManager downLoadServiceManager) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setZNTDownloadServiceManager(downLoadServiceManager);
	}

	public void setZNTPushServiceManager(ZNTPushServiceManager mZNTPushServiceManager) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setZNTPushServiceManager(mZNTPushServiceManager);

	}

	public void setOnPushVideoPlayListener(VideoPlayFactory.OnPushVideoPlayListener mOnPushVideoPlayListener) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setOnPushVideoPlayListener(mOnPushVideoPlayListener);
	}

	public void setOnSocketPlayListener(OnSocketPlayListener onSocketPlayListener) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setOnSocketPlayListener(onSocketPlayListener);
	}

	public void setVideoPlayer(LinearLayout playerContainer, LinearLayout pushVideoContainer) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setVideoPlayer(playerContainer, pushVideoContainer);
	}

	/**
	 * countPosition is passed through unchanged; its meaning is decided by the factory.
	 */
	public void addAdMedias(List<MediaInfor> medias, int countPosition) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.addAdMedias(medias, countPosition);
	}

	public void clearAdMedia() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.clearAdMedia();
	}

	public void stopPlayWhenNoMedias() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.stopPlayWhenNoMedias();
	}

	public void stopPlay() {
		if (mBlendPlayFactory != null) {
			mBlendPlayFactory.stopPlay();
		}

	}

	public void addPushMedia(MediaInfor media) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.addPushMedia(media);
	}

	public void addPushMedias(List<MediaInfor> medias) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.addPushMedias(medias);
	}

	public void setFromMips(boolean isFromMips) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setFromMips(isFromMips);
	}

	public void setRotation(String rotation) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setRotation(rotation);
	}

	/**
	 * Forwards to the factory's setScaleModel, so the display mode is the factory's scale model
	 * under another name.
	 */
	public void setVideoShowType(int scaleModel) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.setScaleModel(scaleModel);
	}

	/**
	 * Only index, seek and listener reach the factory's seek.
	 */
	public void synPlay(int index, String url, int seek, VideoSubView.OnSeekFinishListener listener) {
		// The url argument is accepted but not used here.
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.seek(index, seek, listener);
	}

	public void seekFastForward() {

	}

	public void seekFastBack() {

	}

	public void restartAllPlay(int startPos) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.restartAllPlay(startPos);
	}

	public void playNext(int index) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.playNext(index);
	}

	/**
	 * This overload takes no index, so the factory alone chooses which item comes next.
	 */
	public void playNext() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.playNext();
	}

	public void playLast() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.playLast();
	}

	public void pause() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.pause();
	}

	public void startWhenSeek() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.startWhenSeek();
	}

	/**
	 * Without a factory this returns 0, which callers cannot tell apart from a real position of
	 * zero.
	 */
	public int getCurSeek() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurSeek() : 0;
	}

	public int getCurDuration() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurDuration() : 0;
	}

	public int getCurPos() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurPos() : 0;
	}

	public boolean isPlaying() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.isPlaying() : false;
	}

	/**
	 * Callers must handle null, which is returned both when no factory exists and when the factory
	 * itself returns null.
	 */
	public MediaInfor getCurPlayMedia() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurPlayMedia() : null;
	}

	public boolean isHasVideoPlay() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.isHasVideoPlay() : false;
	}

	/**
	 * The factory reference is kept after destroy, so later calls on this wrapper still reach the
	 * destroyed factory.
	 */
	public void destroy() {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.destroy();
	}

	/**
	 * The list and flag go straight to the factory and do not touch the cached pair held in this
	 * class.
	 */
	public void addPlayMediasAndPlay(List<MediaInfor> trimMedias, boolean isHasImageMedia) {
		if (mBlendPlayFactory != null)
			mBlendPlayFactory.addPlayMediasAndPlay(trimMedias, isHasImageMedia);
	}

	public int getCurPlayListSize() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurPlaySize() : 0;
	}

	/**
	 * Returns an empty string rather than null when no factory exists.
	 */
	public String getCurPlaySpecialName() {
		return mBlendPlayFactory != null ? mBlendPlayFactory.getCurPlaySpecialName() : "";
	}

	/**
	 * Only stores the reference and starts no playback.
	 */
	public void cachePlayMedias(List<MediaInfor> trimMedias, boolean isHasImage) {
		this.cacheMedias = trimMedias;
		this.isHasImage = isHasImage;
	}

	/**
	 * Does nothing until a list has been cached. The cache is not cleared after it is handed over,
	 * so repeated calls pass the same list again.
	 */
	public void addCachedPlayMedas() {
		if (mBlendPlayFactory != null && cacheMedias != null) {
			mBlendPlayFactory.addCachedPlayMedas(cacheMedias, isHasImage);
		}
	}

}
