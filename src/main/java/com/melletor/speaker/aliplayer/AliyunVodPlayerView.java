/*
 * Hosts a video render view with a seek-bar overlay and plays one local media item at a time,
 * reporting start, loading, info, completion and errors to a single external listener.
 * initAliVcPlayer must run first: it creates the render view, attaches the inner listener classes
 * and builds the control view, and before that many public calls return early or do nothing.
 * setLocalSource resets the player, sets buffering and caching, prepares and starts the item, then
 * starts a one-second watchdog loop. Player callbacks write shared fields (state, positions, the
 * inSeek flag) that drive the control view. The watchdog, error and completion paths report to the
 * listener and stop the loop.
 */
package com.melletor.speaker.aliplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.aliplayer.util.GlobalPlayerConfig;
import com.melletor.speaker.player.BaseMediaPlayerListener;

import java.lang.ref.WeakReference;

import lake.hbanner.VideoSubView;

public class AliyunVodPlayerView extends RelativeLayout {


    private AliyunRenderView mAliyunRenderView = null;
    private VodControlView mControlView;
    private MediaInfor curPlayMedia = null;
    private BaseMediaPlayerListener mBaseMediaPlayerListener = null;


    private int mCurrentBufferPercentage = 0;

    //seek
    private int mSeekToPosition;
    private int mSourceSeekToPosition;
    private int mSeekToCurrentPlayerPosition;
    /**
     * While true, current-position events leave the progress bar alone. Set by seekTo and by a
     * drag start on the control view; cleared by seek completion, by reset, and by onSeekEnd when
     * isCompleted is set.
     */
    private boolean inSeek = false;

    private boolean isCompleted = false;

    private long mVideoBufferedPosition = 0;
    /**
     * Raw value of the last current-position event, zeroed by reset; unlike curPosition it takes
     * any value, and it feeds the progress bar.
     */
    private long mCurrentPosition = 0;
    /**
     * This view's own play position; it survives reset(). It only changes when a current-position
     * info event carries a value in (0, duration].
     */
    private long curPosition = 0;

    /**
     * Read only in initControlView, so it must be set before initAliVcPlayer to have any effect.
     */
    private boolean isFromMips = false;
    /**
     * Applied to the player only inside prepareLocalSource, so it must be set before
     * setLocalSource.
     */
    private boolean isLoop = false;

    private VideoSubView.OnSeekFinishListener mOnSeekFinishListener = null;

    /**
     * Watchdog tick: runs checkDelay and reschedules itself every 1000 ms for as long as
     * isLoopRunning stays true; stopLoop removes the pending post to end the chain.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLoopRunning) {
                checkDelay();
                handler.postDelayed(this, 1 * 1000);
            }
        }
    };

    /**
     * Created during construction, so the watchdog runs on the Looper of the thread that built the
     * view.
     */
    private Handler handler = new Handler();
    private boolean isLoopRunning = false;
    private boolean isFirstCheckDelay = true;
    private int checkDelayCount = 0;
    /**
     * Number of ticks counted between two position comparisons in checkDelay.
     */
    private static final int CHECK_DELAY_TIME = 20;
    /**
     * Position recorded at the previous comparison; starts at 0.
     */
    private long lastPos = 0;

    public AliyunVodPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setFromMips(boolean fromMips) {
        this.isFromMips = fromMips;
    }

    private void initView(Context context) {

    }


    public void addPlayerListener(BaseMediaPlayerListener mBaseMediaPlayerListener) {
        this.mBaseMediaPlayerListener = mBaseMediaPlayerListener;
    }

    public void initAliVcPlayer() {
        mAliyunRenderView = new AliyunRenderView(getContext());
        addSubView(mAliyunRenderView);
        // Decode type "1" or "3" selects a TextureView surface and "0" a SurfaceView; any other
        // value leaves the render view's own default surface type.
        String decodeType = LocalDataEntity.newInstance(getContext()).getDecodeType();
        if(decodeType.equals("1")||decodeType.equals("3")) {
            mAliyunRenderView.setSurfaceType(AliyunRenderView.SurfaceType.TEXTURE_VIEW);
        }else if(decodeType.equals("0")) {
            mAliyunRenderView.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);
        }
        // Listeners are attached before any source is set, so the first prepare and state
        // callbacks are already caught.
        mAliyunRenderView.setOnPreparedListener(new VideoPlayerPreparedListener(this, false));
        mAliyunRenderView.setOnErrorListener(new VideoPlayerErrorListener(this, false));
        mAliyunRenderView.setOnLoadingStatusListener(new VideoPlayerLoadingStatusListener(this, false));
        mAliyunRenderView.setOnStateChangedListener(new VideoPlayerStateChangedListener(this, false));
        mAliyunRenderView.setOnCompletionListener(new VideoPlayerCompletionListener(this, false));
        mAliyunRenderView.setOnInfoListener(new VideoPlayerInfoListener(this, false));
        mAliyunRenderView.setOnRenderingStartListener(new VideoPlayerRenderingStartListener(this, false));
        mAliyunRenderView.setOnSeekCompleteListener(new VideoPlayerOnSeekCompleteListener(this));
        // Runs last because it applies scale and rotation to the render view, which must already
        // exist; otherwise the null checks in those setters would skip them.
        initControlView();
    }

    private void addSubView(View v) {
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns curPosition, not mCurrentPosition, so once a valid event has arrived this never
     * drops back to 0, even across reset or a new source.
     */
    public long getCurrentPosition() {
        return curPosition;
    }

    /**
     * This view's player state. It is written by state callbacks and by stop and releasePlayer.
     */
    private int mPlayerState;

    public int getPlayerState() {
        return mPlayerState;
    }

    /**
     * True for every state value except 0, 4, 5 and 7. mPlayerState starts at 0, so the view reads
     * as not playing until a state callback arrives.
     */
    public boolean isPlaying() {
        return mPlayerState != 7
                && mPlayerState != 0
                && mPlayerState != 5
                && mPlayerState != 4;
    }

    private void switchPlayerState() {

    }

    /**
     * Order matters: store the media for later callbacks, set the clear-frame option, reset (which
     * stops the player), prepare and start the new source, and only then start the watchdog.
     */
    public void setLocalSource(MediaInfor curPlayMedia, boolean needClearFrame) {
        if (mAliyunRenderView == null) {
            return;
        }
        this.curPlayMedia = curPlayMedia;
        // Written into the player config before reset() calls stop, so that stop already follows
        // the caller's choice.
        clearFrameWhenStop(needClearFrame);
        UrlSource localPlayBean = new UrlSource();
        localPlayBean.setUri(curPlayMedia.getUrlByLocal());
        clearAllSource();
        reset();
        prepareLocalSource(localPlayBean);
        startLoop();
    }

    public MediaInfor getCurPlayMedia() {
        return curPlayMedia;
    }

    public void setLoopPlay(boolean isLoop) {
        this.isLoop = isLoop;
    }

    private void prepareLocalSource(UrlSource playBean) {
        PlayerConfig playerConfig = mAliyunRenderView.getPlayerConfig();
        // Player tuning: maximum delay of 1000 and a start and high buffer duration of 10 each;
        // the cache below is enabled with a 100-second and 150 MB limit in the download directory.
        playerConfig.mMaxDelayTime = 1000;
        playerConfig.mHighBufferDuration = 10;
        playerConfig.mStartBufferDuration = 10;
        mAliyunRenderView.setPlayerConfig(playerConfig);
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        cacheConfig.mMaxDurationS = 100;
        cacheConfig.mDir = CacheDirUtils.getINSTANCE().getDownLoadDir().getAbsolutePath();
        cacheConfig.mMaxSizeMB = 150;
        mAliyunRenderView.setCacheConfig(cacheConfig);
        mAliyunRenderView.setLoop(isLoop);
        // Auto-play is on and start is also called right after prepare, so playback begins as soon
        // as preparation allows.
        mAliyunRenderView.setAutoPlay(true);
        mAliyunRenderView.setDataSource(playBean);
        mAliyunRenderView.prepare();
        mAliyunRenderView.start();

    }

    /**
     * pause and stop end the watchdog, so it is restarted here before playback resumes.
     */
    public void restartPlay() {
        startLoop();
        if (mAliyunRenderView != null) {
            mAliyunRenderView.start();
        }
    }

    /**
     * Any string other than "0" to "3" keeps ROTATE_0; model must be non-null because equals is
     * called on it.
     */
    public void setRotateModel(String model) {
        IPlayer.RotateMode rotateMode = IPlayer.RotateMode.ROTATE_0;
        if (model.equals("0")) {
            rotateMode = IPlayer.RotateMode.ROTATE_0;
        }
        if (model.equals("1")) {
            rotateMode = IPlayer.RotateMode.ROTATE_90;
        }
        if (model.equals("2")) {
            rotateMode = IPlayer.RotateMode.ROTATE_180;
        }
        if (model.equals("3")) {
            rotateMode = IPlayer.RotateMode.ROTATE_270;
        }
        if (mAliyunRenderView != null) {
            mAliyunRenderView.setRotateModel(rotateMode);
        }
    }


    /**
     * For a type other than 0, 1 or 2 the mode stays null and is still passed to the render view.
     */
    public void setScaleModel(int type) {
        //set scale mode
        IPlayer.ScaleMode mode = null;
        if (type == 0) {
            mode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
        }
        if (type == 1) {
            mode = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
        }
        if (type == 2) {
            mode = IPlayer.ScaleMode.SCALE_TO_FILL;
        }
        if (mAliyunRenderView != null) {
            mAliyunRenderView.setScaleModel(mode);
        }
    }

    public void setMirrorMode(int mode) {
        // For a mode other than 0, 1 or 2 mirrorMode stays null and is still passed down.
        IPlayer.MirrorMode mirrorMode = null;
        if (mode == 0) {
            mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
        }
        if (mode == 1) {
            mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL;
        }
        if (mode == 2) {
            mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_VERTICAL;
        }
        if (mAliyunRenderView != null) {
            mAliyunRenderView.setMirrorMode(mirrorMode);
        }
    }

    private void initControlView() {
        mControlView = new VodControlView(getContext());
        addSubView(mControlView);
        // With isFromMips the stored show type is ignored and type 2 (SCALE_TO_FILL) is forced.
        if (isFromMips) {
            setScaleModel(2);
        } else {
            setScaleModel(LocalDataEntity.newInstance(getContext()).getVideoShowType());
        }
        setRotateModel(LocalDataEntity.newInstance(getContext()).getVideoWhirl());
        mControlView.setOnSeekListener(new VodControlView.OnSeekListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onSeekEnd(int position) {
                if (mControlView != null) {
                    mControlView.setVideoPosition(position);
                }
                if (isCompleted) {
                    inSeek = false;
                } else {
                    seekTo(position);
                }
            }

            @Override
            public void onSeekStart(int position) {
                inSeek = true;
                mSeekToCurrentPlayerPosition = position;
            }
        });
    }

    public void pause() {
        if (mAliyunRenderView == null) {
            return;
        }
        // The render view is paused only in states 2 and 3, but the watchdog stops in every case,
        // so a paused clip is never taken for a stall.
        if (mPlayerState == 3 || mPlayerState == 2) {
            mAliyunRenderView.pause();
        }
        stopLoop();
    }

    public void stop() {
        if (mAliyunRenderView != null) {
            // The state is written before stop() so isPlaying turns false at once, without waiting
            // for the state callback.
            mPlayerState = 5;
            mAliyunRenderView.stop();
        }
        stopLoop();
    }

    public void releasePlayer() {
        if (mAliyunRenderView != null) {
            mPlayerState = 5;
            mAliyunRenderView.stop();
            mAliyunRenderView.release();
        }
        stopLoop();
    }

    public void clearFrameWhenStop(boolean isClear) {
        if (mAliyunRenderView != null) {
            PlayerConfig playerConfig = mAliyunRenderView.getPlayerConfig();
            if (playerConfig != null) {
                playerConfig.mClearFrameWhenStop = isClear;
                mAliyunRenderView.setPlayerConfig(playerConfig);
            }
        }
    }

    public void showReplay() {
        if (mControlView != null) {
            mControlView.hide(ViewAction.HideType.End);
        }
    }


    public void seekTo(int time) {
        // Recorded even when no render view exists; inSeek is only raised once a seek is really
        // sent.
        mSeekToPosition = time;
        if (mAliyunRenderView == null) {
            return;
        }
        inSeek = true;
        mSourceSeekToPosition = time;
        realySeekToFunction(time);
    }

    public void startWhenSeek() {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.start();
        }
    }

    private void realySeekToFunction(int time) {
        seekWithAccurateSetting(time);
        // Playback always resumes after a seek, even if the player was paused before, and the
        // control view is marked Playing to match.
        mAliyunRenderView.start();
        if (mControlView != null) {
            mControlView.setPlayState(VodControlView.PlayState.Playing);
        }
    }

    public void setOnSeekFinishListener(VideoSubView.OnSeekFinishListener mOnSeekFinishListener) {
        this.mOnSeekFinishListener = mOnSeekFinishListener;
    }

    private void seekWithAccurateSetting(long time) {
        // Accurate or inaccurate seek mode is chosen from the global config flag each time, so
        // changing that flag affects the next seek.
        if (GlobalPlayerConfig.PlayConfig.mEnableAccurateSeekModule) {
            mAliyunRenderView.seekTo(time, IPlayer.SeekMode.Accurate);
        } else {
            mAliyunRenderView.seekTo(time, IPlayer.SeekMode.Inaccurate);
        }
    }


    public int getBufferPercentage() {
        if (mAliyunRenderView != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    private boolean isLocalSource(UrlSource source) {
        // The four listed play types always count as not local. For any other type, a non-empty
        // uri counts as local when no scheme is found. The scheme is parsed only for the URL type,
        // so for example "/sdcard/a.mp4" gives true and a "file:" uri gives false.
        if (GlobalPlayerConfig.PLAYTYPE.STS.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.MPS.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.AUTH.equals(GlobalPlayerConfig.mCurrentPlayType)
                || GlobalPlayerConfig.PLAYTYPE.DEFAULT.equals(GlobalPlayerConfig.mCurrentPlayType)) {
            return false;
        }
        if (source != null && !TextUtils.isEmpty(source.getUri())) {
            String scheme = null;
            if (GlobalPlayerConfig.PLAYTYPE.URL.equals(GlobalPlayerConfig.mCurrentPlayType)) {
                Uri uri = Uri.parse(source.getUri());
                scheme = uri.getScheme();
            }
            return scheme == null;
        }
        return false;
    }

    public int getDuration() {
        if (mAliyunRenderView != null) {
            // The long duration is cast to int, which truncates values beyond the int range.
            return (int) mAliyunRenderView.getDuration();
        }
        return 0;
    }

    /**
     * Clears the seek and completion flags, the position and buffer fields and the control view,
     * then stops the player; curPosition and mPlayerState are left as they are.
     */
    public void reset() {
        isCompleted = false;
        inSeek = false;
        mCurrentPosition = 0;
        mVideoBufferedPosition = 0;
        if (mControlView != null) {
            mControlView.reset();
        }
        if (mAliyunRenderView != null) {

            mAliyunRenderView.stop();

        }
    }


    /**
     * Inner class, so besides its weak reference it reaches the view's fields directly; on prepare
     * it reports the current media as started.
     */
    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerPreparedListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onPrepared() {
            if (mBaseMediaPlayerListener != null) {
                mBaseMediaPlayerListener.onStartPlay(curPlayMedia);
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerInfoListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {
                Log.d("", "");
            }
            if (mBaseMediaPlayerListener != null) {
                // Every info event is forwarded first, with its extra value, its numeric code and
                // the render view, before any local state changes.
                mBaseMediaPlayerListener.onInfo(curPlayMedia,infoBean.getExtraValue(),infoBean.getCode().getValue(),mAliyunRenderView.getRenderView());
            }
            AliyunVodPlayerView vodPlayerView = weakReference.get();
            // Only current-position events set curPosition (a buffered position is no play
            // position), and values outside (0, duration] are ignored, so curPosition never goes
            // to zero or past the end through this path.
            if (infoBean.getCode() == InfoCode.CurrentPosition && infoBean.getExtraValue() > 0&&infoBean.getExtraValue()<=getDuration()) {
                curPosition = infoBean.getExtraValue();
            }
            if (vodPlayerView != null) {
                vodPlayerView.sourceVideoPlayerInfo(infoBean);
            }
        }
    }

    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerErrorListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // The watchdog is stopped first, then the listener gets the same fixed arguments
            // checkDelay uses; the ErrorInfo itself is not passed on.
            stopLoop();
            if (mBaseMediaPlayerListener != null) {
                mBaseMediaPlayerListener.onError(curPlayMedia, 0, true, "");
            }
        }
    }

    /**
     * Auto-play start marks the control view Playing. A buffered position moves the buffer bar. A
     * current position enables the other controls, and it moves the progress bar and refreshes the
     * duration only when no seek is pending and the state is 3.
     */
    private void sourceVideoPlayerInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.AutoPlayStart) {
            if (mControlView != null) {
                mControlView.setPlayState(VodControlView.PlayState.Playing);
            }
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
            mVideoBufferedPosition = infoBean.getExtraValue();
            mControlView.setVideoBufferPosition((int) mVideoBufferedPosition);
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            mCurrentPosition = infoBean.getExtraValue();
            if (mControlView != null) {
                mControlView.setOtherEnable(true);
            }
            if (mControlView != null && !inSeek && mPlayerState == 3) {
                mControlView.setVideoPosition((int) mCurrentPosition);
                mControlView.setMediaDuration(getDuration());
            }
        }
    }

    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerStateChangedListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onStateChanged(int state) {
            AliyunVodPlayerView vodPlayerView = weakReference.get();
            if (vodPlayerView != null) {
                vodPlayerView.sourceVideoPlayerStateChanged(state);
            }
        }
    }

    private void sourceVideoPlayerStateChanged(int state) {
        // Sole writer of mPlayerState apart from stop and releasePlayer.
        mPlayerState = state;
    }

    private class VideoPlayerLoadingStatusListener implements IPlayer.OnLoadingStatusListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerLoadingStatusListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onLoadingBegin() {
            // Loading begin and end are passed to the listener one to one; loading progress is not
            // forwarded.
            if (mBaseMediaPlayerListener != null) {
                mBaseMediaPlayerListener.onLoading();
            }
        }

        @Override
        public void onLoadingProgress(int percent, float netSpeed) {
        }

        @Override
        public void onLoadingEnd() {
            if (mBaseMediaPlayerListener != null) {
                mBaseMediaPlayerListener.onFinishLoading();
            }
        }
    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerCompletionListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onCompletion() {
            // The watchdog stops so that the unchanging position of a finished clip is not
            // reported as a stall.
            stopLoop();
            if (mBaseMediaPlayerListener != null) {
                mBaseMediaPlayerListener.onPlayComplete(curPlayMedia,mAliyunRenderView.getRenderView());
            }
        }
    }


    private class VideoPlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerRenderingStartListener(AliyunVodPlayerView vodPlayerView, boolean isLocal) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onRenderingStart() {
        }

    }


    private class VideoPlayerOnSeekCompleteListener implements IPlayer.OnSeekCompleteListener {
        private WeakReference<AliyunVodPlayerView> weakReference;

        public VideoPlayerOnSeekCompleteListener(AliyunVodPlayerView vodPlayerView) {
            weakReference = new WeakReference<>(vodPlayerView);
        }

        @Override
        public void onSeekComplete() {
            // The seek is over, so current-position events move the progress bar again.
            inSeek = false;
            if (mOnSeekFinishListener != null) {
                // Reports curPosition as last set by a current-position event, not the target that
                // was requested.
                mOnSeekFinishListener.onSeekFinish((int) getCurrentPosition());
            }

        }
    }

    /**
     * stopLoop clears the flag and any pending tick first, so repeated calls never run two tick
     * chains at once; the first tick is posted right away.
     */
    public void startLoop() {
        stopLoop();//安全
        if (!isLoopRunning) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(runnable);
            isLoopRunning = true;
        }
    }

    private void stopLoop() {
        // Removing the pending callback is what ends the chain; the cleared flag also stops a tick
        // that is already running from posting itself again.
        if (handler == null || runnable == null) {
            return;
        }
        handler.removeCallbacks(runnable);
        isLoopRunning = false;
    }

    // Reports an error when the play position has not moved for CHECK_DELAY_TIME checks
    public void checkDelay() {
        // The catch keeps an exception from escaping the runnable, which would skip postDelayed
        // and end the watchdog for good.
        try {
            // isFirstCheckDelay is never set back to true, so only the very first tick in the
            // view's lifetime is skipped, not the first tick after each startLoop.
            if (isFirstCheckDelay) {
                isFirstCheckDelay = false;
                return;
            }
            if (mAliyunRenderView == null) {
                return;
            }

            // Trace from a fresh view: tick 1 is skipped, ticks 2 to 21 raise the count from 0 to
            // 20, and tick 22 (about 21 s after start) compares positions; after that a comparison
            // comes every 21 ticks. The count is not reset by startLoop or stopLoop.
            if (checkDelayCount >= CHECK_DELAY_TIME) {
                checkDelayCount = 0;

                long pos = getCurrentPosition();
                // The comparison must happen before setPos; in the other order pos would always
                // equal lastPos and every check would report an error.
                final boolean isDelay = isDelay(pos);
                setPos(pos);

                // An unchanged curPosition between two comparisons counts as a stall. Because
                // curPosition survives reset, a new source that yields no position event before
                // the next comparison is also reported.
                if (isDelay) {
                    if (mBaseMediaPlayerListener != null) {
                        mBaseMediaPlayerListener.onError(curPlayMedia, 0, true, "");
                    }
                }
            } else {
                checkDelayCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPos(long pos) {
        lastPos = pos;
    }

    /**
     * Exact equality with the previous sample; any change at all, forward or backward, counts as
     * progress.
     */
    public boolean isDelay(long pos) {
        return pos == lastPos;
    }

    private void clearAllSource() {

    }
}
