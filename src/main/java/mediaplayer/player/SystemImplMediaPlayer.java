/*
 * Drives Android's MediaPlayer behind the BaseMediaPlayer callbacks: play() builds a fresh player,
 * points it at the media's local URL and prepares it asynchronously, and the prepared listener
 * starts output once the MediaRender is valid or records that start was deferred. Listeners turn
 * player events into notify* calls and into the shared base-class flags for prepared, paused,
 * loading and video size. Seeks are throttled by isSeekRunning plus a delayed loading notice on
 * mMainHandler. The saved start position from the media info is applied only once the player is
 * both prepared and has reported a video size.
 */
package mediaplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.melletor.lib.bean.MediaInfor;

import mediaplayer.player.render.MediaRender;
import mediaplayer.player.render.MockMediaRender;

/**
 * 功 能： 使用系统自带的 MediaPlayer 来实现播放器
 */

public class SystemImplMediaPlayer extends BaseMediaPlayer {

    /**
     * Null until play() creates it and again after destroy(); most public calls do nothing, or
     * return 0, when it is null.
     */
    protected MediaPlayer mMediaPlayer;

    public SystemImplMediaPlayer(Context context) {
        this(context, new MockMediaRender());
    }

    public SystemImplMediaPlayer(Context context, MediaRender mediaRender) {
        super(context, mediaRender);
    }

    /**
     * 初始化 MediaPlayer
     */
    private void init() {
        // Each play() gets a new instance with every listener attached, so no player is reused
        // across media.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);//播放完成
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletionListener);//seek完成
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
    }

    /**
     * True from an accepted seekTo() until 100 ms after the player reports the seek complete;
     * further seekTo() calls in that window are dropped.
     */
    private boolean isSeekRunning = false;
    @Override
    public void play(MediaInfor videoInfo, boolean looping) {
        // Tears down any previous player, its flags and its pending loading-failed callback before
        // building a new one.
        if (mMediaPlayer != null) {
            destroy();
        }
        init();
        super.play(videoInfo, looping);

        Log.e("BaseMediaPlayer", "Reset MediaPlayer!");
        mMediaPlayer.reset();
        String playUrl = "";
        try {
            playUrl = videoInfo.getUrlByLocal();
            //setDataSource() 前需要reset()
            mMediaPlayer.setDataSource(mContext, Uri.parse(playUrl));
        } catch (Exception e) {
            // A bad URL is only logged here; prepareAsync() below then fails on a player with no
            // data source, and that path reports the error.
            e.printStackTrace();
        }

        Log.e("BaseMediaPlayer", "Prepare MediaPlayer!");
        try {
            //prepareAsync
            mMediaPlayer.setLooping(looping);
            // Returns at once; mOnPreparedListener or mOnErrorListener reports the outcome later.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the start and loading notices below are skipped.
            notifyError(-1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        // Start and loading are announced before preparation finishes; onPrepared later clears
        // mIsLoading and sends the finish-loading notice.
        notifyStartPlay();

        notifyLoading();
    }

    @Override
    public void pause() {
        // Pausing an unprepared player is ignored, and mIsPaused changes only when playback was
        // actually running.
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPaused = true;
            notifyPaused();
        }
    }

    @Override
    public void resume() {
        // Resume needs a prepared player and a valid render; otherwise nothing changes, including
        // mIsPaused.
        if (mMediaPlayer == null || !mMediaPlayerIsPrepared || !mMediaRender.isRenderValid()) {
            return;
        }
        mIsPaused = false;
        mMediaPlayer.start();
        notifyResumed();
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPaused = false;
        // Clearing the prepared flag makes pause, resume and playWithMediaRender no-ops until a
        // new prepare completes.
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    /**
     * @param position the offset in milliseconds from the start to seek to
     */
    @Override
    public void seekTo(int position) {
        if (mMediaPlayer == null) {
            return;
        }
        // Negative positions clamp to 0.
        if (position < 0) {
            position = 0;
        }
        mIsPaused = false;
        // mIsPaused has already been cleared above even when this seek is dropped.
        if(isSeekRunning){
            return;
        }else{
            isSeekRunning = true;
        }
        // From API 26 the closest frame is requested; older versions use the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mMediaPlayer.seekTo(position);
        }

        //seek 300ms 内未完成则通知开始加载
        mMainHandler.postDelayed(mSeekRunnable,300);
    }

    /**
     * Runs 300 ms after a seek unless the completion handler removes it first. Example: a seek
     * done at 150 ms posts cleanup for 250 ms, which cancels this; a seek done at 250 ms posts
     * cleanup for 350 ms, so this has already marked loading at 300 ms.
     */
    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the pending loading-failed runnable so it cannot fire for a player that is being
        // released.
        clearLoadingFailed();

        if (mMediaPlayer != null) {
            // stop() clears the paused and prepared flags and notifies listeners before the player
            // is reset and released.
            stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean hasVideoPlay() {
        return mMediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public void setLoop(boolean loop) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    @Override
    protected void playWithMediaRender() {
        // Needs a prepared player; onPrepared calls this directly when the render is already
        // valid.
        if (!mMediaPlayerIsPrepared) {
            return;
        }
        // prepare And Set Render
        try {
            // A render setup failure is only logged and playback still starts.
            mMediaRender.prepareMediaRender(mMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.start();
        // These seeks bypass seekTo(), so isSeekRunning and mSeekRunnable are untouched, though
        // the seek-complete listener still runs for them.
        mMediaPlayer.seekTo(0);
        // Applies the saved position if the video size is already known; otherwise
        // onVideoSizeChanged applies it.
        trySeekToStartPosition();


    }

    @Override
    protected void surfaceHolderChanged() {
        if (mMediaPlayer != null) {
            // Hands the current player to the render so it can rebind output; ignored when there
            // is no player.
            mMediaRender.mediaRenderChanged(mMediaPlayer);
        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Log.e("BaseMediaPlayer", "**SUCCESS** Video Prepared Complete!");
            mAutoPlayWhenHolderCreated = false;
            mMediaPlayerIsPrepared = true;
            mIsLoading=false;
            // Starts now only if the render is valid and not mid-creation; otherwise
            // mAutoPlayWhenHolderCreated records that the start was deferred.
            if (!mMediaRender.isRenderCreating() && mMediaRender.isRenderValid()) {//准备就绪时，如果已经渲染成功
                playWithMediaRender();
            } else {
                mAutoPlayWhenHolderCreated = true;
            }
            // Preparation succeeded, so the pending loading-failed callback is cancelled.
            clearLoadingFailed();
            notifyFinishLoading(mp);
        }
    };

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompletionListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final MediaPlayer mp) {
            //延时100ms 后结束 seek 状态，并取消尚未触发的加载通知
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 100 ms delay keeps isSeekRunning true briefly after completion, so a
                    // seekTo() issued right after is still dropped.
                    isSeekRunning = false;
                    mMainHandler.removeCallbacks(mSeekRunnable);
                    mIsLoading = false;
                    notifySeekComplete();
                }
            },100);
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            Log.e("BaseMediaPlayer", "Video Play Complete!");

            notifyPlayComplete();
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The size is read back from the player rather than taken from the callback arguments.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            updateMediaRenderSize();
            // Together with mMediaPlayerIsPrepared this flag gates trySeekToStartPosition, so
            // whichever of prepare and size report comes last performs the start seek.
            mVideoSizeInitialized=true;
            trySeekToStartPosition();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercent = percent;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            /**
             * int what取值： MEDIA_ERROR_UNKNOWN = 1 MEDIA_ERROR_SERVER_DIED = 100
             *
             * int extra取值 MEDIA_ERROR_IO = -1004; MEDIA_ERROR_MALFORMED = -1007;
             * MEDIA_ERROR_UNSUPPORTED = -1010; MEDIA_ERROR_TIMED_OUT = -110;
             */
            String whatStr;
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    whatStr = "MEDIA_ERROR_UNKNOWN";
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    whatStr = "MEDIA_ERROR_SERVER_DIED";
                    break;
                default:
                    whatStr = "!";
            }

            String extraStr;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraStr = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraStr = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraStr = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraStr = "MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    extraStr = "!";
            }
            // Example: what 1 and extra -1004 give "what = 1 (MEDIA_ERROR_UNKNOWN), extra = -1004
            // (MEDIA_ERROR_IO)"; unnamed codes show "!".
            String toastMsg = String.format("what = %d (%s), extra = %d (%s)", what, whatStr, extra, extraStr);
            Log.e("BaseMediaPlayer", toastMsg);

            notifyError(what, toastMsg);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private void clearLoadingFailed() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
    }
    private void trySeekToStartPosition() {
        if (mVideoInfo == null) {
            return;
        }
        int curSeek = mVideoInfo.getCurSeek();
        // A saved position of 0 or less is never sought, and the seek goes straight to the player
        // rather than through seekTo().
        if (mMediaPlayer != null && mMediaPlayerIsPrepared &&mVideoSizeInitialized&& curSeek > 0) {
            mMediaPlayer.seekTo(curSeek);
        }
    }
}
