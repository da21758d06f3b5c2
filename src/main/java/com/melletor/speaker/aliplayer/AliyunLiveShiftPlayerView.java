package com.melletor.speaker.aliplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.player.AliLiveShiftPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.melletor.speaker.aliplayer.util.AliyunScreenMode;

/**
 * Plays a live stream (RTSP and the like) through an Aliyun live-shift player into a SurfaceView
 * filling this view. destroy releases the player; the next prepare makes a new one with the same
 * listeners.
 */
public class AliyunLiveShiftPlayerView extends FrameLayout {

    /** Told when the view changes between its own area and the full screen. */
    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    private AliLiveShiftPlayer mLiveShiftPlayer = null;
    private Surface mSurface = null;
    private OnOrientationChangeListener mOrientationChangeListener = null;
    private AliLiveShiftPlayer.OnSeekLiveCompletionListener mOutOnSeekLiveCompletionListener = null;
    private AliLiveShiftPlayer.OnTimeShiftUpdaterListener mOutOnTimeShiftUpdaterListener = null;

    public AliyunLiveShiftPlayerView(Context context) {
        this(context, null);
    }

    public AliyunLiveShiftPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurface = holder.getSurface();
                getPlayer().setSurface(mSurface);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurface = null;
                getPlayer().setSurface(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private AliLiveShiftPlayer getPlayer() {
        if (mLiveShiftPlayer == null) {
            mLiveShiftPlayer = AliPlayerFactory.createAliLiveShiftPlayer(getContext());
            mLiveShiftPlayer.setSurface(mSurface);
            mLiveShiftPlayer.setOnSeekLiveCompletionListener(mOutOnSeekLiveCompletionListener);
            mLiveShiftPlayer.setOnTimeShiftUpdaterListener(mOutOnTimeShiftUpdaterListener);
        }
        return mLiveShiftPlayer;
    }

    /** Opens the stream at url; it starts by itself when auto play is on. */
    public void prepare(String url) {
        UrlSource source = new UrlSource();
        source.setUri(url);
        getPlayer().setDataSource(source);
        getPlayer().prepare();
    }

    public void setAutoPlay(boolean autoPlay) {
        getPlayer().setAutoPlay(autoPlay);
    }

    public void setRotateModel(IPlayer.RotateMode rotateMode) {
        getPlayer().setRotateMode(rotateMode);
    }

    public void setScaleModel(IPlayer.ScaleMode scaleMode) {
        getPlayer().setScaleMode(scaleMode);
    }

    /** Kept for a change of screen mode; this view keeps its own area. */
    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        this.mOrientationChangeListener = listener;
    }

    public void setmOutOnSeekLiveCompletionListener(AliLiveShiftPlayer.OnSeekLiveCompletionListener listener) {
        this.mOutOnSeekLiveCompletionListener = listener;
        getPlayer().setOnSeekLiveCompletionListener(listener);
    }

    public void setmOutOnTimeShiftUpdaterListener(AliLiveShiftPlayer.OnTimeShiftUpdaterListener listener) {
        this.mOutOnTimeShiftUpdaterListener = listener;
        getPlayer().setOnTimeShiftUpdaterListener(listener);
    }

    /** Stops and releases the player. */
    public void destroy() {
        if (mLiveShiftPlayer != null) {
            mLiveShiftPlayer.stop();
            mLiveShiftPlayer.release();
            mLiveShiftPlayer = null;
        }
    }
}
