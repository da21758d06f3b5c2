/*
 * Wraps an Android MediaPlayer in a surface view so that a URI or URL plays on it and starts by
 * itself once preparation ends. Construction reads the scale mode and rotation from
 * LocalDataEntity and creates the player. setVideoURI and setVideoURL store the source and call
 * openVideo, which resets the player, attaches the surface holder and prepares asynchronously. The
 * MediaPlayer callbacks move mCurrentState forward and pass events on to the optional progress,
 * error and info listeners. A Handler reposts progressRunnable to report the position while
 * playing, and the surface callback binds the display once the surface exists, so a source set
 * earlier still gets its output.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.player.render.DYSurfaceView;
import com.melletor.speaker.player.render.DYTextureView;

import java.io.IOException;

/**
 * Video player drawing into its own SurfaceView. The state goes from IDLE via PREPARING to PREPARED in
 * onPrepared, then to PLAYING, PAUSED or PLAYBACK_COMPLETED. It becomes ERROR on failure and
 * returns to IDLE on release. Calls into the MediaPlayer are made only in states past PREPARING.
 */
public class SurfaceViewVideoPlayer extends DYSurfaceView implements IMediaPlayer{

    /**
     * Kept for setDataSource in openVideo.
     */
    private Context context = null;
    protected View parentView = null;

    /**
     * Source most recently set; openVideo reads it, including when surfaceCreated reopens after
     * release.
     */
    private Uri mUri;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Written only by the MediaPlayer listeners, openVideo, start, pause and release;
     * isInPlaybackState reads it to decide whether player calls may go through.
     */
    private int mCurrentState = STATE_IDLE;

    /**
     * Set to null by release; openVideo (reached from surfaceCreated or a new source) creates a
     * fresh one.
     */
    private MediaPlayer mMediaPlayer;

    private OnProgressListener mOnProgressListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED must be set before start(), because start only acts when isInPlaybackState
            // passes; start then moves the state to PLAYING, so the getDuration below returns the
            // real length rather than -1.
            mCurrentState = STATE_PREPARED;
            start();
            int duration = getDuration();
            if (mOnProgressListener != null){
                // The total length is reported before onPreparedListener, so a listener can rely
                // on already having it.
                mOnProgressListener.onTotleProgressListener(duration);
            }
            if (mOnProgressListener != null){
                mOnProgressListener.onPreparedListener(SurfaceViewVideoPlayer.this);
            }

        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // COMPLETED still counts as a playback state, so start and seekTo keep working after
            // the end; only the progress ticks stop.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            if (mOnProgressListener != null){
                mOnProgressListener.onCompletion();
            }
            handler.removeCallbacks(progressRunnable);
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The view is hidden and the state set to ERROR, so later start, pause, seek and
            // position calls are skipped. When the outer listener returns true, the method returns
            // at once and the removeCallbacks below is not reached.
            setVisibility(GONE);
            mCurrentState = STATE_ERROR;
            if (mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra)) {
                return true;
            }
            handler.removeCallbacks(progressRunnable);
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // the completion listener.
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The outer listener sees the event first; its return value is ignored, and this
            // method always returns true.
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_BUFFERING_END:");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d("JZResizeTextureView", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                default:
                    Log.d("JZResizeTextureView", "what:" + what + " extra:" + extra);
                    break;
            }
            return true;
        }
    };


    public SurfaceViewVideoPlayer(Context context) {
        super(context);
        initViews(context);
    }

    public SurfaceViewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Scale mode and rotation come from the stored settings and are applied to this view
        // itself.
        setVideoShowType(this, LocalDataEntity.newInstance(getContext()).getVideoShowType());
        setVideoRotation(this, LocalDataEntity.newInstance(getContext()).getRotation());
        if (mMediaPlayer == null) {
            // The player is created here so that it already exists when surfaceCreated fires and
            // only needs the display bound.
            initMediaPLayer();
        }
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //绑定视频输出
                if (mMediaPlayer != null) {
                    // The surface has just been created, so binding here supplies output to a
                    // player that was prepared before the surface was valid.
                    bindSurfaceHolder(mMediaPlayer, holder);
                }else {
                    //开启播放器
                    openVideo();
                }
                if (mOnProgressListener != null){
                    mOnProgressListener.onSurfaceCreated();
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("", "surfaceChanged");
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The display is not detached when the surface goes away; a new surface is bound
                // in surfaceCreated.
                Log.d("", "surfaceDestroyed");
            }
        });
    }


    /**
     * Applies the rotation only when the view is one of the two render view types; null or any
     * other view is ignored.
     */
    public void setVideoRotation(View view, int rotation){
        if(view != null) {
            if(view instanceof DYTextureView){
                ((DYTextureView) view).setRotation(rotation);
            }
            if(view instanceof DYSurfaceView){
                ((DYSurfaceView) view).setRotation(rotation);
            }
        }
    }

    /**
     * Same type check as setVideoRotation, passing the value to setScaleModel.
     */
    public void setVideoShowType(View view, int type){
        if(view != null){
            if(view instanceof DYTextureView){
                ((DYTextureView) view).setScaleModel(type);
            }
            if(view instanceof DYSurfaceView){
                ((DYSurfaceView) view).setScaleModel(type);
            }
        }
    }

    private void initMediaPLayer() {
        mMediaPlayer = new MediaPlayer();
        // The listeners are attached once per new player; openVideo reuses the instance through
        // reset().
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setScreenOnWhilePlaying(true);//屏幕常亮
    }

    /**
     * An existing player is reused through reset(), which clears the previous source so
     * setDataSource can be called again. The state is PREPARING until onPrepared, so no start,
     * seek or progress tick reaches the unprepared player. A source that cannot be opened is
     * reported as a player error.
     */
    private void openVideo() {
        if (mUri == null && getHolder() == null) {
            return;
        }
        if (mMediaPlayer == null) {
            initMediaPLayer();
        } else {
            mMediaPlayer.reset();
        }
        // PREPARING is set before prepareAsync so that no player call goes through until
        // onPrepared, and ticks left from an earlier source are cancelled.
        mCurrentState = STATE_PREPARING;
        handler.removeCallbacks(progressRunnable);
        // The stream type has to be set before preparing to take effect.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//播放类型
        try {
            mMediaPlayer.setDataSource(context, mUri);
            // Binding before prepareAsync lets video render as soon as it is ready; if the surface
            // is not yet valid, surfaceCreated binds it later.
            bindSurfaceHolder(mMediaPlayer, getHolder());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be read takes the same path as a runtime error: the view hides
            // and the state becomes ERROR.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * A null holder detaches the display; a holder whose surface is not valid leaves the current
     * display unchanged.
     */
    private void bindSurfaceHolder(MediaPlayer mp, SurfaceHolder holder) {
        if (mp == null)
            return;
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        if (holder.getSurface().isValid()) {
            mp.setDisplay(holder);
        }
    }

    /**
     * Each call restarts playback from the new source.
     */
    public void setVideoURI(Uri uri){
        mUri = uri;
        openVideo();
    }


    public void setVideoURL(String url){
        // The string is parsed without checks; a malformed value only fails when setDataSource
        // runs.
        mUri = Uri.parse(url);
        openVideo();
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            // Starts progress reporting. The runnable reposts itself every 1000 ms until pause,
            // completion, error, a new source or release removes it.
            handler.post(progressRunnable);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public int getDuration() {
        // For example, during PREPARING this returns -1 instead of querying the player.
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 outside playback states, so a progress tick that runs after an error reports
        // 0.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        // Both the state gate and the player must agree, so a PREPARED player that has not started
        // yet reads as not playing.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            // The player is reset before release and the state goes back to IDLE; progress ticks
            // are cancelled even when there was no player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public float getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public float getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }




    public OnProgressListener getmOnProgressListener() {
        return mOnProgressListener;
    }

    /**
     * The field is read at each callback, so a replacement takes effect from the next event.
     */
    public void setmOnProgressListener(OnProgressListener mOnProgressListener) {
        this.mOnProgressListener = mOnProgressListener;
    }

    public OnErrorListener getmOnErrorListener() {
        return mOnErrorListener;
    }

    public void setmOnErrorListener(OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public OnInfoListener getmOnInfoListener() {
        return mOnInfoListener;
    }

    public void setmOnInfoListener(OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    /**
     * Created with the view, so it is bound to the looper of the thread that constructs it, and
     * progressRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnProgressListener != null){
                mOnProgressListener.onPlayProgress(getCurrentPosition());
            }
            // The tick reposts itself after reporting, giving about one report per 1000 ms until
            // removeCallbacks cancels it.
            handler.postDelayed(progressRunnable, 1000);
        }
    };

}
