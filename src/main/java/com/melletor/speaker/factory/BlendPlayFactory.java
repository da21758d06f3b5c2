/*
 * Plays one list of mixed video and image media in a container layout and slots pushed media and
 * counted ads in between list items. setVideoPlayer must come first, because the player view is
 * built lazily into that container. addPlayMediasAndPlay filters the list and hands a copy to a
 * BlendPlayerView. That view reports back through a listener, and each finish first plays the next
 * queued push item; otherwise AdCountPushModel decides whether an ad is due. Start and finish
 * events update play records, queue missing files for download and notify the socket and push
 * listeners. The last frame of each item is cached to a file and shown on the view's cover image
 * through Glide.
 */
package com.melletor.speaker.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;
import com.melletor.speaker.plan.AdCountPushModel;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.BlendPushPlayerView;
import com.melletor.speaker.player.ImageSlideShowView;
import com.melletor.speaker.socket.OnSocketPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lake.hbanner.RotateTransformation;
import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/** 混合pplayer和imgplay进行播放 */
public class BlendPlayFactory {
	
	private Context mContext = null;
	/**
	 * Both containers are set only by setVideoPlayer; playerContainer must be set before any play
	 * call creates the player view.
	 */
	private LinearLayout mPushVideoContainer = null;
	private LinearLayout playerContainer = null;
	
	private BlendPlayerView mBlendPlayerView = null;
	private BlendPushPlayerView mBlendPushPlayerView = null;
	
	private ZNTDownloadServiceManager mZNTDownloadServiceManager = null;
	/** 服务推送的视频 */
	private ZNTPushServiceManager mZNTPushServiceManager = null;

	/**
	 * Holds a copy of the last list given to addPlayMediasAndPlay, after other devices' HAVE_ID_
	 * entries are removed.
	 */
	private List<MediaInfor> curPlayList = new ArrayList<>();
	/**
	 * FIFO queue of pushed media: remove(0) takes the head, and each finished item starts at most
	 * one entry.
	 */
	private List<MediaInfor> curPushList = new ArrayList<>();
	
	/**
	 * Set when an item starts and refreshed by getCurPlayMedia, so it can lag behind the player
	 * between those points.
	 */
	private MediaInfor curPlayMedia = null;
	private String decodeType = "";
	
	public BlendPlayFactory(Context context) {
		mContext = context;
		decodeType = LocalDataEntity.newInstance(mContext).getDecodeType();
	}
	 
	public void setVideoPlayer(LinearLayout playerContainer, LinearLayout pushVideoContainer){
		mPushVideoContainer = pushVideoContainer;
		this.playerContainer = playerContainer;
	}
	 
	/**
	 * Builds the view and its listener only once; later calls do nothing, so playPushMedia can
	 * call this freely.
	 */
	private void initBendPlayView() {
		if(mBlendPlayerView == null) {
			mBlendPlayerView = new BlendPlayerView(mContext);
			mBlendPlayerView.setOnBlendPlayListener(new BlendPlayerView.OnBlendPlayListener() {
				@Override
				public void onPlayStart(int index, MediaInfor mediaInfor) {
					// For non-video items nothing later hides the cover, so it is hidden at start
					// to let the image show.
					if(!FileUtils.isVideo(mediaInfor.getMediaUrl())) {
						mBlendPlayerView.getIvCover().setVisibility(View.GONE);
					}
					if(mOnSocketPlayListener != null) {
						mOnSocketPlayListener.onPlayStart(mediaInfor);
					}
					onPlayStartDo(mediaInfor);
					// Media whose file is not on disk is still played and is also queued for
					// download.
					if(!FileUtils.isMediaExist(mediaInfor) && mZNTDownloadServiceManager != null) {
						// 将正在播放的资源添加进下载列表
						mZNTDownloadServiceManager.addSonginfor(mediaInfor);
					}
				}
				
				@Override
				public void onPrepared(MediaInfor mediaInfor) {
					// Hides the end-frame cover left by the previous item once the new one is
					// ready to render.
					mBlendPlayerView.getIvCover().setVisibility(View.GONE);
				}

				@Override
				public boolean onPlayFinish(MediaInfor mediaInfor, Bitmap endBitmap) {
					loadEndCover(endBitmap, mediaInfor);
					onPlayFinishDo(mediaInfor);
					if(curPushList.size() > 0) {
						// 播放厂家推送的视频
						MediaInfor pushMediaInfo = curPushList.remove(0);
						pushMediaInfo.setPushMedia();
						playPushMedia(pushMediaInfo);
						return false;
					} else if (!mediaInfor.isPushInternalCountAd()) {
						return playAdCountPushMedia();
					}
					return false;
				}

				@Override
				public boolean onPlayError(MediaInfor errorPlayMedia) {
					mBlendPlayerView.getIvCover().setVisibility(View.GONE);
					onPlayFinishDo(errorPlayMedia);
					if (!errorPlayMedia.isPushInternalCountAd()) {
						return playAdCountPushMedia();
					}
					return false;
				}
				
				@Override
				public void onPlayProgress(int playingIndex, int totalCount) {}

			});
			playerContainer.removeAllViews();
			addVideoView(playerContainer, mBlendPlayerView);
			//设置填充模式
			ViewUtils.doVideoShowType(LocalDataEntity.newInstance(mContext).getVideoShowType(),mBlendPlayerView.getIvCover());
		}
	}
	
	private final String CACHE_END = "_cend";
	/**
	 * The cache file is keyed per media with the _cend suffix, so an existing frame is reused and
	 * a new bitmap is written only the first time.
	 */
	private void loadEndCover(Bitmap bitmap, MediaInfor info) {
		File tempFile = FileUtils.getVideoCacheFile(info, CACHE_END);
		if(tempFile.exists()) {
			loadImage(tempFile);
		} else {
			loadCacheImage(bitmap, tempFile);
		}
	}
	
	/** 保存并显示最后一帧图片 */
	private void loadCacheImage(Bitmap imageBitmap, File tempFile) {
		// Skips a null or already recycled bitmap, since saving or showing it would fail.
		if(mBlendPlayerView.getIvCover() == null
				|| imageBitmap == null || imageBitmap.isRecycled()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writing the file runs off the UI thread, and the message brings display back to
				// mHandler's thread. The bitmap is recycled only after the save, when the file
				// holds the frame.
				FileUtils.saveBitmap(tempFile, imageBitmap);
				ViewUtils.sendMessage(mHandler, 0, tempFile);
				imageBitmap.recycle();
			}
		}).start();
	}
	
	private final String CACHE_START = "_cstart";
	/** 加载开始封面 */
	private void loadStartCover(MediaInfor info) {
		File tempFile = FileUtils.getVideoCacheFile(info, CACHE_START);
		if(tempFile.exists()) {
			loadImage(tempFile);
		}
	}
	
	/** 保存视频最后一帧封面 */
	private void saveCacheImage(Bitmap imageBitmap, File tempFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtils.saveBitmap(tempFile, imageBitmap);
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that built the factory, so
	 * loadImage runs where the views can be touched. Message 0 carries the cover file.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0) {
				File file = (File) msg.obj;
				loadImage(file);
			}
		}
	};
	
	private void loadImage(File file) {
		mBlendPlayerView.getIvCover().setVisibility(View.VISIBLE);
		// 读取旋转设置
		int rotation = LocalDataEntity.newInstance(mContext).getRotation();
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(false)
				.dontAnimate()
				.error(R.drawable.load_error);
		// A rotation of 0 adds no transform, so the image is drawn as stored.
		if(rotation != 0) {
			options.transform(new RotateTransformation(rotation));
		}
		Glide.with(mContext)
				.asDrawable()
				.load(file)
				.apply(options)
				.into(mBlendPlayerView.getIvCover());
	}
	
	/**
	 * Image slideshow player, created only by initImagePlayView. When not null, it takes
	 * precedence in isPlaying, getCurPlayMedia and isHasVideoPlay.
	 */
	private ImageSlideShowView imaePlayView;
	/**初始化图片轮播播放器*/
	private void initImagePlayView() {
		imaePlayView = new ImageSlideShowView(mContext);
		playerContainer.removeAllViews();
		addVideoView(playerContainer, imaePlayView);
	}
	
	/**
	 * Records the play, requests the download of a missing file and tells the push listener
	 * whether the item counts as pushed video.
	 */
	private void onPlayStartDo(MediaInfor mediaInfor){
		this.curPlayMedia = mediaInfor;
		if(mZNTPushServiceManager != null) {
			mZNTPushServiceManager.updatePlayRecord(curPlayMedia);
		}
		if(!FileUtils.isMediaExist(curPlayMedia) && mZNTDownloadServiceManager != null) {
			mZNTDownloadServiceManager.addSonginfor(curPlayMedia);
		}
		if(mOnPushVideoPlayListener != null) {
			mOnPushVideoPlayListener.onPushVideoPlayStart(isPlayPushVideo(), mediaInfor);
		}
	}
	
	private void onPlayFinishDo(MediaInfor infor) {
		if(mOnSocketPlayListener != null) {
			mOnSocketPlayListener.onPlayFinish(infor);
		}
		if(mOnPushVideoPlayListener != null) {
			mOnPushVideoPlayListener.onPushVideoPlayFinish(isPlayPushVideo());
		}
	}
	
    /**
     * MATCH_PARENT for both sides. The layout is cleared so it only ever holds one player
     * view.
     */
    private void addVideoView(LinearLayout layout, View view) {
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	layout.removeAllViews();
    	layout.addView(view, layoutParams);
	}
	
    /**
     * 设置播放角度
     */
    public void setRotation(String rotation) {
    	if(rotation.equals("0")){
    	}else if(rotation.equals("1")){
    	}else if(rotation.equals("2")){
    	}else if(rotation.equals("3")){
    	}
    }
    
    public void seek(final int index, int seek, VideoSubView.OnSeekFinishListener listener) {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.seek(index, seek, listener);
    	}
    }
    
    public void pause() {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.pause();
    	}
    }
    
    public void restartAllPlay(int curIndex) {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.restartAllPlay(curIndex);
    	}
    }
    
    public void playNext(int nextIndex) {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.playNext(nextIndex);
    	}
    }
    
    public void playNext() {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.playNext();
    	}
    }
    
    public void playLast() {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.playLast();
    	}
    }
    
    public void startWhenSeek() {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.startWhenSeek();
    	}
    }
    
    public void setScaleModel(int scaleModel) {
		if (mBlendPlayerView != null) {
			mBlendPlayerView.setScaleModel(scaleModel);
		}
	}
	
    private String curPlaySpecialName = "";
    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager manager) {
    	this.mZNTDownloadServiceManager = manager;
    }
    
    public void setZNTPushServiceManager(ZNTPushServiceManager manager) {
    	this.mZNTPushServiceManager = manager;
    }
    
    /**
     * Pushed video is recognised only by the SS_NO_VOLUME_ name prefix of the current media.
     */
    public boolean isPlayPushVideo() {
    	if(curPlayMedia == null) {
    		return false;
    	}
    	return curPlayMedia.getMediaName().startsWith("SS_NO_VOLUME_");
    }
    
    /**
     * The push player wins while it plays. Otherwise the image view's value overrides the blend
     * view's when both exist, and the result is stored in curPlayMedia.
     */
    public MediaInfor getCurPlayMedia() {
    	if(mBlendPushPlayerView != null 
    			&& mBlendPushPlayerView.isPlaying()) {
    		return mBlendPushPlayerView.getCurPlayMediaInfo();
    	}
    	if(mBlendPlayerView != null) {
    		curPlayMedia = mBlendPlayerView.getCurPlayMedia();
    	}
    	if(imaePlayView != null) {
    		curPlayMedia = imaePlayView.getCurPlayMedia();
    	}
    	return curPlayMedia;
    }
    
	private boolean isAllImages = true;
    /**
     * For a device id of A1, the name HAVE_ID_A1_x is kept and HAVE_ID_B2_y is removed, but both
     * names are appended to curPlaySpecialName. A null or empty list stops playback instead.
     */
    public void addPlayMediasAndPlay(List<MediaInfor> mediaInfoList, boolean isHasImageMedia) {
    	if(mediaInfoList != null && mediaInfoList.size() > 0) {
    		isAllImages = true;
    		if(curPlayList != null && curPlayList.size() > 0) {
        		curPlayList.clear();
    		}
    		curPlayList.addAll(mediaInfoList);
    		curPlaySpecialName = "";
    		for (int i = 0; i < curPlayList.size(); i++) {
				MediaInfor playInfo = curPlayList.get(i);
				if(!FileUtils.isPicture(playInfo.getMediaUrl())){
					isAllImages = false;
				}
				if(playInfo.getMediaName().startsWith("HAVE_ID_")){
					curPlaySpecialName += (playInfo.getMediaName()+"/") ;
					// 只保留本机的专属资源
					if(!playInfo.getMediaName().startsWith("HAVE_ID_"+getDevId()+"_")){
						// The decrement keeps the element that shifts into index i from being
						// skipped.
						curPlayList.remove(i);
						i--;
					}
				}
			}
    		// 使用播放器方式播放，销毁轮播播放器
    		if(imaePlayView != null) {
    			imaePlayView.destroyPlay();
    			imaePlayView = null;
    		}
			if(mBlendPlayerView == null){
				initBendPlayView();
			}
			mBlendPlayerView.setIfHasImageMedia(isHasImageMedia);
			// The player gets its own copy, so later clears of curPlayList do not change what it
			// plays.
			mBlendPlayerView.startPlay(new ArrayList<>(curPlayList));
		} else {
			stopPlayWhenNoMedias();
		}
    }
    private String devId = "";
    /**
     * The id is read once and cached; an empty id is read again on each call.
     */
    private String getDevId(){
    	if(TextUtils.isEmpty(devId)) {
    		devId = LocalDataEntity.newInstance(mContext).getDeviceId();
    	}
    	return devId;
    }
    
    /** 当前播放列表中的保护名称 */
    public String getCurPlaySpecialName(){
    	return curPlaySpecialName;
    }
    
    /** 当前播放列表的长度 */
    public int getCurPlaySize() {
    	if(curPlayList != null) {
    		return curPlayList.size();
    	}
    	return 0;
    }
    
    public void stopPlayWhenNoMedias() {
    	curPlaySpecialName = "";
    	stopPlay();
    }
    
    public void setFromMips(boolean isFromMips) {
    	if(mBlendPlayerView != null) {
    		mBlendPlayerView.setFromMips(isFromMips);
    	}
    }
    
    public boolean isPlaying() {
    	if(imaePlayView != null) {
    		return imaePlayView.isPlaying();
    	}
    	if(mBlendPlayerView != null) {
    		return mBlendPlayerView.isPlaying();
    	}
    	return false;
    }
    
    public int getCurSeek(){
		if(mBlendPushPlayerView != null 
    			&& mBlendPushPlayerView.isPlaying()) {
			return mBlendPushPlayerView.getCurrentPosition();
    	}
    	if(mBlendPlayerView == null){
    		return 0;
    	}
		return mBlendPlayerView.getCurrentPosition();
	}
    
    public int getCurDuration(){
    	if(mBlendPushPlayerView != null 
    			&& mBlendPushPlayerView.isPlaying()) {
    		return mBlendPushPlayerView.getDuration();
    	}
    	if(mBlendPlayerView == null){
    		return 0;
    	}
		return (int) mBlendPlayerView.getDuration();
	}
    
    /** 当前播放列表位置 */
    public int getCurPos() {
    	// Returns -1 when neither player exists.
    	if(mBlendPlayerView != null) {
    		return mBlendPlayerView.getCurIndex();
    	}
    	if(imaePlayView != null) {
    		return imaePlayView.getCurIndex();
    	}
    	return -1;
    }
    
	/**
	 * 停止播放
	 */
    public void stopPlay() {
		// Each player is stopped only if it reports playing; imaePlayView is kept, not nulled.
		if(mBlendPlayerView != null && mBlendPlayerView.isPlaying()){
			mBlendPlayerView.stop();
		}
		if(imaePlayView != null && imaePlayView.isPlaying()){
			imaePlayView.destroyPlay();
		}
    }
	
    /**
     *  是否有视频播放过了：逻辑上：无论视频是否正在播放 
     *  该判断是在单个视频播放状态或者循环播放循环类型下有用
     */
	public boolean isHasVideoPlay(){
		if(imaePlayView != null) {
			return imaePlayView.isHasPlay();
		}
		if(mBlendPlayerView != null) {
			return mBlendPlayerView.isHasVideoPlay();
		}
		return false;
	}

	/**
	 * Counts one finished non-ad item and asks the model for an ad at that count. When one is
	 * returned, the count restarts at 0. If no model is set, this does nothing and returns false.
	 */
	private boolean playAdCountPushMedia() {
		if (mAdCountPushModel != null) {
			++playCount;
			// With no current media, the item is treated as not part of a plan.
			boolean isPlanPlaying = getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia();
			MediaInfor pushInfo = mAdCountPushModel.getPushMedia(playCount, isPlanPlaying);
			if (pushInfo != null) {
				pushInfo.setInternalCountPushAd();
				playCount = 0;
				playPushMedia(pushInfo);
				return true;
			}
		}
		return false;
	}

	/** 设置插播、轮播方式的广告 */
	private AdCountPushModel mAdCountPushModel = null;
	private int playCount = 0;
	/**
	 * Replacing the ad list resets the count, so counting restarts for the new list.
	 */
	public void addAdMedias(List<MediaInfor> adLists, int countPosition) {
		if (mAdCountPushModel == null) {
			mAdCountPushModel = new AdCountPushModel();
		}
		playCount = 0;
		mAdCountPushModel.setPushMedias(adLists, countPosition);
	}

	/** 清空插播、轮播方式的广告列表 */
	public void clearAdMedia() {
		// With the model set to null, no counted ad plays until addAdMedias is called again.
		playCount = 0;
		if (mAdCountPushModel != null) {
			mAdCountPushModel.clearData();
		}
		mAdCountPushModel = null;
	}

	/**
	 * Creates the player view in playerContainer if needed, so setVideoPlayer must have run.
	 */
	public void playPushMedia(MediaInfor infor) {
		initBendPlayView();
		mBlendPlayerView.playPushMedia(infor);
	}
	
	public void addPushMedia(MediaInfor infor) {
		// The item is played at once or dropped, never queued. It is dropped before any item has
		// started or while a timing ad plays.
		if(curPlayMedia != null 
				&& !curPlayMedia.isPushTimingAd()) {
			playPushMedia(infor);
		}
	}
	
	public void addPushMedias(List<MediaInfor> pushInfos) {
		// Replaces the whole queue. Only the head plays now, and the rest play one per finished
		// list item.
		curPushList.clear();
		curPushList.addAll(pushInfos);
		if(curPushList.size() > 0) {
			// 如果正在播放厂家推送的广告，则这个时候不播放其它的
			if(mBlendPushPlayerView != null 
					&& mBlendPushPlayerView.isPlaying() 
					&& mBlendPushPlayerView.getCurPlayMediaInfo().isPushTimingAd()) {
				return;
			}
			// 播放厂家推送的视频
			MediaInfor pushMediaInfo = curPushList.remove(0);
			pushMediaInfo.setPushMedia();
			playPushMedia(pushMediaInfo);
		}
	}
    
	/**
	 * Also clears Glide's memory cache, which holds the loaded cover images.
	 */
	public void destroy() {
		if(mBlendPlayerView != null) {
			mBlendPlayerView.stop();
		}
		if(imaePlayView != null){
			imaePlayView.destroyPlay();
		}
		if(mBlendPushPlayerView != null) {
			mBlendPushPlayerView.destroy();
		}
		Glide.get(mContext).clearMemory();
		System.gc();
	}
	

	/** 推送视频播放监听 */
	private VideoPlayFactory.OnPushVideoPlayListener mOnPushVideoPlayListener = null;
	public void setOnPushVideoPlayListener(
			VideoPlayFactory.OnPushVideoPlayListener listener) {
		mOnPushVideoPlayListener = listener;
	}
	
	/** 局域网推送过来的播放状态监听 */
	private OnSocketPlayListener mOnSocketPlayListener = null;
	public void setOnSocketPlayListener(OnSocketPlayListener listener) {
		mOnSocketPlayListener = listener;
	}

	public void addCachedPlayMedas(List<MediaInfor> list, boolean isHasImageMedia) {
	}
	
}
