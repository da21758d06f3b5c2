/*
 * A FrameLayout that plays one video at a time with android MediaPlayer, rendering into a
 * DYTextureView placed in an inflated container, with a cover image shown until playback begins.
 * setVideoURL(Context, MediaInfor, DevShowAreanBean) builds a texture view and shows the cover
 * without opening anything. start(MediaInfor) opens at once if a surface exists; otherwise it
 * builds a texture view whose surface callback does the open. openVideo prepares asynchronously,
 * and the prepared listener sizes the view, applies a pending seek, starts playback, starts a
 * one-second progress loop and hides the cover. Each loop tick reports the position and runs a
 * stall check that can report through the error listener; release() frees the player, surface and
 * texture.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;

import lake.hbanner.VideoSubView;

import mediaplayer.player.render.DYSurfaceView;
import mediaplayer.player.render.DYTextureView;

/**
 * Playback state lives in mCurrentState, using the private STATE_ constants below. The two
 * Handlers are created without a Looper argument, so they bind to the looper of the thread that
 * constructs the view.
 */
public class TextureViewVideoPlayer extends FrameLayout implements IMediaPlayer {

    private MediaPlayer mMediaPlayer;

    private String
            TAG = "TAG";

    private Context context = null;
    /**
     * When non-null, onPrepared positions the texture view through setDisplayRect instead of only
     * passing the video size; it is also handed to the cover loader.
     */
    private DevShowAreanBean mDevShowAreanBean = null;
    private View parentView = null;

    private ImageView ivCover = null;
    private DYTextureView mDYTextureView = null;

    /**
     * Holds the current texture view; initPlayerView and release empty it.
     */
    private LinearLayout container = null;

    /**
     * Applied in openVideo, so a change takes effect on the next open.
     */
    private boolean loopPlay = false;

    /**
     * The texture and Surface the player currently renders into; onSurfaceTextureAvailable
     * replaces them and release() frees them.
     */
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;

    /**
     * Used only for the delayed cover hide after prepare.
     */
    private Handler mHandler = new Handler();

    /**
     * Number of progress ticks checkDelay lets pass between position comparisons; at one tick per
     * SEC_DELAY_CHECK (1000 ms) a comparison runs every 21 ticks, about 21 s.
     */
    private final static int CHECK_DELAY_TIME = 20;

    private int mCurrentState = STATE_IDLE;
    /**
     * Seek target requested before the player could seek; onPrepared applies it, and 0 means none.
     */
    private int mSeekWhenPrepared = 0;

    /**
     * True from onSurfaceTextureAvailable until the next initPlayerView or release();
     * start(MediaInfor) uses it to choose between opening now and building a new texture view.
     */
    private boolean isSurcaceCreated = false;

    private IMediaPlayer.OnProgressListener mOnProgressListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private VideoSubView.OnSeekFinishListener mOnSeekFinishListener;

    private boolean canAutoPlay = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;


    /**
     * Read from LocalDataEntity in initView; 0, 1 and 2 select the cover's scale type in
     * showCover.
     */
    private int videoShowType;
    private int rotation;

    public TextureViewVideoPlayer(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public TextureViewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout into this view and reads the show type and rotation once, so later
     * setting changes are seen only if initView runs again.
     */
    private void initView(Context cotext) {
        this.context = cotext;
        parentView = LayoutInflater.from(cotext).inflate(R.layout.textureview_player, this, true);
        ivCover = parentView.findViewById(R.id.iv_player_cover);
        container = parentView.findViewById(R.id.view_player_container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivCover.setLayoutParams(lp);
        videoShowType = LocalDataEntity.newInstance(cotext).getVideoShowType();
        rotation = LocalDataEntity.newInstance(cotext).getRotation();
    }

    /**
     * Maps the show type to a scale type: 0 is CENTER_INSIDE, 1 is CENTER_CROP and 2 is FIT_XY;
     * any other value keeps the current scale type.
     */
    private void showCover() {
        if (null != ivCover) {
            if (videoShowType == 0) {
                ivCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (videoShowType == 1) {
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (videoShowType == 2) {
                ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The image is loaded only when media data is set, but the cover is made visible
            // either way.
            if (data != null) {
                ImageLoadUtils.loadVideoCover(getContext(), data, ivCover, mDevShowAreanBean, videoShowType, rotation);
            }
            ivCover.setVisibility(VISIBLE);
        }
    }

    private void hideCover() {
        if (null != ivCover) {
            ivCover.setVisibility(GONE);
        }
    }

    private MediaInfor data;

    /**
     * Builds a texture view with open set to false, so its surface becomes available without
     * opening; a later start(MediaInfor) then finds the surface ready and opens directly.
     */
    public void setVideoURL(Context context, MediaInfor data, DevShowAreanBean mDevShowAreanBean) {
        this.data = data;
        this.context = context;
        this.mDevShowAreanBean = mDevShowAreanBean;
        canAutoPlay = false;
        initPlayerView(false);
        if (null == ivCover) {
            initView(context);
        }
        showCover();
    }

    @Override
    public void start(MediaInfor data) {
        // Replaces any media given to setVideoURL; openVideo reads this field.
        this.data = data;
        if (isSurcaceCreated) {
            openVideo();
        } else {
            initPlayerView(true);
        }
    }

    /**
     * Plays url: it opens once the new texture's surface is available, and starts when prepared.
     */
    public void setVideoURL(String url) {
        // Only the media URL is set; openVideo parses whatever data.getUrlByLocal() returns for
        // it.
        MediaInfor media = new MediaInfor();
        media.setMediaUrl(url);
        start(media);
    }

    /** Starts the prepared player. */
    public void start() {
        // mCurrentState is not changed and the progress loop is not restarted here, so isPaused()
        // keeps its previous answer.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void setVideoSize(int width, int height) {
        // Has no effect until a texture view exists.
        if (mDYTextureView != null) {
            mDYTextureView.setVideoSize(width, height);
        }
    }

    /** The frame on screen, or null while there is none. */
    public Bitmap getBitmap() {
        return mDYTextureView != null ? mDYTextureView.getBitmap() : null;
    }

    public void setOnSeekFinishListener(VideoSubView.OnSeekFinishListener listener) {
        // Read at each seek completion, so it can be set before or after the player is created; it
        // receives the position after the seek.
        mOnSeekFinishListener = listener;
    }

    private void initPlayerView(final boolean open) {
        // The new texture has no surface until onSurfaceTextureAvailable, so start() waits for it.
        isSurcaceCreated = false;
        if (mDYTextureView != null) {
            container.removeAllViews();
        }
        // The open flag is captured by the listener, so the same callback either opens the video
        // or only attaches the surface.
        mDYTextureView = new DYTextureView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDYTextureView.setLayoutParams(lp);
        mDYTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                isSurcaceCreated = true;
                // Each new texture gets a new Surface, which the player renders into; the Surface
                // and SurfaceTexture of the texture view it replaced are released.
                Surface oldSurface = mSurface;
                SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
                mSurfaceTexture = surfaceTexture;
                mSurface = new Surface(mSurfaceTexture);
                // An existing player is moved to the new Surface before the old one is released,
                // so it never renders into a released Surface.
                if (null != mMediaPlayer) {
                    mMediaPlayer.setSurface(mSurface);
                }
                if (null != oldSurface) {
                    oldSurface.release();
                }
                if (null != oldSurfaceTexture) {
                    oldSurfaceTexture.release();
                }
                // Only start(MediaInfor) passes true; setVideoURL passes false.
                if (open) {
                    openVideo();
                }
            }

            // Size changes are ignored; the view's size is set from the video dimensions in
            // onPrepared.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false leaves the SurfaceTexture unreleased here; the next texture's
                // onSurfaceTextureAvailable or release() frees it.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // Added after the listener is set, so the listener is in place before the surface can
        // become available.
        container.addView(mDYTextureView);
    }

    private void openVideo() {
        reloadCount = 0;

        // The surface and listeners are attached when the player is first created (a later
        // texture's surface is set in onSurfaceTextureAvailable). Later opens reset it to idle so
        // that setDataSource is allowed again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Both callers reach this point only after onSurfaceTextureAvailable has set mSurface.
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (mOnSeekFinishListener != null) {
                        mOnSeekFinishListener.onSeekFinish(mp.getCurrentPosition());
                    }
                }
            });
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mMediaPlayer.reset();
        }
        try {
            // Any failure here, including null data, leaves mCurrentState at STATE_ERROR;
            // prepareAsync is not reached, so onPrepared never runs and the cover stays visible,
            // and the error listener is not called.
            Uri uri = Uri.parse(data.getUrlByLocal());
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepareAsync();
            // MediaPlayer callbacks are posted to a looper, so this state is set before onPrepared
            // can run.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.setLooping(loopPlay);
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            e.printStackTrace();
        }
    }

    /**
     * Runs once per successful open and moves the state from PREPARING through PREPARED to
     * PLAYING.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mDevShowAreanBean != null) {
                setDisplayRect(mDYTextureView, mp.getVideoWidth(), mp.getVideoHeight(), mDevShowAreanBean);
            } else {
                mDYTextureView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            mCurrentState = STATE_PREPARED;
            // Works because the state was just set to PREPARED; earlier, getDuration returns -1.
            int duration = getDuration();
            if (mOnProgressListener != null) {
                mOnProgressListener.onTotleProgressListener(duration);
            }

            // A seek requested while preparing is applied now; seekTo then clears
            // mSeekWhenPrepared.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // The listener receives this view before playback starts.
            if (mOnProgressListener != null) {
                mOnProgressListener.onPreparedListener(TextureViewVideoPlayer.this);
            }

            // Playback starts automatically after every prepare.
            mMediaPlayer.start();
            startLoop();
            mCurrentState = STATE_PLAYING;

            // The cover stays up for 200 ms after start.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCover();
                }
            }, 200);
        }
    };

    /**
     * Scales the video to fill the screen and sizes the view to that, then shifts it up and left
     * by the area's position with negative margins so that part of the frame sits at the view's
     * origin. Example: with a 1920x1080 video on a 1920x1080 screen and xPos 960, the left margin
     * is -960 and the right half of the frame is shown. LinearLayout params are used because the
     * container is a LinearLayout.
     */
    private void setDisplayRect(View view, int mWidth, int mHeight, DevShowAreanBean areanBean) {
        initVideoSize(view, mWidth, mHeight);
        int xPos = areanBean.getxPos();
        int yPos = areanBean.getyPos();
        int width = areanBean.getWidth();
        int height = areanBean.getHeight();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mVideoWidth, mVideoHeight);
        lp.leftMargin = -xPos;
        lp.topMargin = -yPos;
        view.setLayoutParams(lp);
    }

    /**
     * scale is the smaller of the two video-to-screen ratios, so dividing by it makes one side
     * equal the screen and the other at least as large. Example: a 960x720 video on a 1920x1080
     * screen gives ratios 0.5 and 0.667, so scale 0.5 and a size of 1920x1440. If either video
     * dimension is 0, scale is 0 and the divisions give Infinity or NaN, which the int casts turn
     * into Integer.MAX_VALUE or 0.
     */
    private void initVideoSize(View view, int mWidth, int mHeight) {
        this.mVideoWidth = mWidth;
        this.mVideoHeight = mHeight;

        int screenWidth = Constant.SCREEN_WITHD;
        int screenHeight = Constant.SCREEN_HEIGHT;

        if (mVideoWidth != screenWidth || mVideoHeight != screenHeight) {
            float scale = Math.min((float) mVideoWidth / (float) screenWidth, (float) mVideoHeight / (float) screenHeight);
            mVideoWidth = (int) Math.ceil((float) mVideoWidth / scale);
            mVideoHeight = (int) Math.ceil((float) mVideoHeight / scale);
        }
    }

    /*设置是否循环播放*/
    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                stopLoop();
                mCurrentState = STATE_PAUSED;
            }
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 outside a playback state, including before prepare and after release.
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 outside a playback state, which checkDelay then compares like any position.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public float getVideoWidth() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getVideoWidth();
        }
        return -1;
    }

    @Override
    public float getVideoHeight() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getVideoHeight();
        }
        return -1;
    }

    @Override
    public void seekTo(int msec) {

        if (isInPlaybackState()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(msec);
            }
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public void startWhenSeek() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }


    @Override
    public boolean isPlaying() {
        return (isInPlaybackState() && mMediaPlayer.isPlaying());
    }

    @Override
    public void release() {
        destroyPlayer();
        if (null != mSurfaceTexture) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (null != mSurface) {
            mSurface.release();
        }
        mSurface = null;
        isSurcaceCreated = false;
        // The texture was already released above, and onSurfaceTextureDestroyed returns false, so
        // removing the view does not release it again.
        if (mDYTextureView != null) {
            container.removeAllViews();
        }
        canAutoPlay = false;
        stopLoop();
    }


    private void destroyPlayer() {
        if (mMediaPlayer != null) {
            // The player is detached from its surface before it is released.
            mMediaPlayer.setSurface(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    public void stop() {
        // Only a playing player is stopped; state and progress loop are unchanged, and openVideo's
        // reset is needed before it can play again.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }


    public IMediaPlayer.OnProgressListener getmOnProgressListener() {
        return mOnProgressListener;
    }

    public void setmOnProgressListener(IMediaPlayer.OnProgressListener mOnProgressListener) {
        this.mOnProgressListener = mOnProgressListener;
    }


    public IMediaPlayer.OnErrorListener getmOnErrorListener() {
        return mOnErrorListener;
    }

    public void setmOnErrorListener(IMediaPlayer.OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public IMediaPlayer.OnInfoListener getmOnInfoListener() {
        return mOnInfoListener;
    }

    public void setmOnInfoListener(IMediaPlayer.OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                // Not called while looping is on, since MediaPlayer then restarts without
                // completing.
                public void onCompletion(MediaPlayer mp) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onCompletion();
                    }
                    stopLoop();
                }
            };

    private int reloadCount = 0;
    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                // Hides the whole view and marks the error. The progress loop keeps running only
                // if the external listener returns true. Returning true in every case keeps
                // MediaPlayer from also calling onCompletion.
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    reloadCount = 0;
                    setVisibility(GONE);
                    Log.e(TAG, "Error: " + framework_err + "," + impl_err);
                    mCurrentState = STATE_ERROR;
                    if (mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
                        return true;
                    }
                    stopLoop();
                    return true;
                }
            };

    private static final int
            STATE_ERROR = -1;
    private static final int
            STATE_IDLE = 0;
    private static final int
            STATE_PREPARING = 1;
    private static final int
            STATE_PREPARED = 2;
    private static final int
            STATE_PLAYING = 3;
    private static final int
            STATE_PAUSED = 4;
    private static final int
            STATE_PLAYBACK_COMPLETED = 7;
    /**
     * Interval in milliseconds between progress-loop ticks.
     */
    private static final int
            SEC_DELAY_CHECK = 1000;

    private MediaPlayer.OnInfoListener mInfoListener =
            new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mp, what, extra);
                    }
                    switch (what) {

                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            // The view's background is cleared to transparent 600 ms after the
                            // first frame renders.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBackgroundColor(0);
                                }
                            }, 600);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                        default:
                            Log.d(TAG, "what:" + what + " extra:" + extra);
                            break;

                    }
                    return true;
                }

            };

    /**
     * Separate from mHandler; it drives only the progress loop.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isLoopRunning) {
                checkDelay();
                if (mOnProgressListener != null) {
                    mOnProgressListener.onPlayProgress(getCurrentPosition());
                }
                handler.postDelayed(this, SEC_DELAY_CHECK);
            }
        }
    };
    private boolean isLoopRunning = false;

    /**
     * stopLoop first removes any pending tick, so repeated calls never leave two chains; the first
     * tick is posted at once.
     */
    public void startLoop() {
        stopLoop();
        if (!isLoopRunning) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(runnable);
            isLoopRunning = true;
        }
    }

    private void stopLoop() {
        if (handler != null && null != runnable) {
            handler.removeCallbacks(runnable);
            isLoopRunning = false;
        }
    }

    /**
     * Set false on the first call and never set back, so only the very first tick of this view's
     * lifetime is skipped.
     */
    private boolean isFirstCheckDelay = true;
    private int checkDelayCount = 0;

    /* Every CHECK_DELAY_TIME ticks, reports an error if the position has not advanced since the last check */
    public void checkDelay() {
        try {
            if (isFirstCheckDelay) {
                isFirstCheckDelay = false;
                return;
            }
            if (null == mMediaPlayer) {
                return;
            }

            // Trace: the first-ever call returns early, the next 20 calls raise the count from 0
            // to 20, and the 22nd call compares positions; after that, each comparison follows 20
            // skipped ticks.
            if (checkDelayCount >= CHECK_DELAY_TIME) {
                checkDelayCount = 0;

            } else {
                checkDelayCount++;
                return;
            }

            int curPos = this.getCurrentPosition();
            boolean isDelay = isDelay(curPos);

            setPos(curPos);
            if (isDelay && mOnErrorListener != null) {
                // Only the external listener is told, with codes 1 and 1; mErrorListener does not
                // run, so the state and visibility are unchanged.
                mOnErrorListener.onError(mMediaPlayer, 1, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastPos = 0;

    public void setPos(int pos) {
        lastPos = pos;
    }

    public boolean isDelay(int curPos) {
        // Only equality counts as a stall; a position that moved backward counts as progress.
        if (curPos == lastPos) {
            return true;
        }
        return false;
    }

    /**
     * Applies the degree to a DYTextureView or a DYSurfaceView; null and other view types are
     * ignored.
     */
    public void setVideoRotation(View videView, int degree) {
        if (videView == null) {
            return;
        }
        if (videView instanceof DYTextureView) {
            ((DYTextureView) videView).setRotation(degree);
        }
        if (videView instanceof DYSurfaceView) {
            ((DYSurfaceView) videView).setRotation(degree);
        }
    }

    /**
     * Passes the show type to the view's setScaleModel for either supported view type; null and
     * other types are ignored.
     */
    public void setVideoShowType(View videoView, int showType) {
        if (videoView == null) {
            return;
        }
        if (videoView instanceof DYTextureView) {
            ((DYTextureView) videoView).setScaleModel(showType);
        }
        if (videoView instanceof DYSurfaceView) {
            ((DYSurfaceView) videoView).setScaleModel(showType);
        }
    }

}
