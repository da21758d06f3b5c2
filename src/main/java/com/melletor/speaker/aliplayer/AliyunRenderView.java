/*
 * Wraps one Aliyun player, made once in the constructor and kept for the life of the view,
 * together with a render view that setSurfaceType places inside this layout. The render view's
 * surface callbacks give the player a surface when one becomes available and clear it when it
 * goes, so the player only has a surface while one exists. All other public methods pass straight
 * through to the player: listeners, configs, data source, playback control, display modes and
 * queries. No call order is checked here, so the player sees calls in the order the caller makes
 * them.
 */
package com.melletor.speaker.aliplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * An Aliyun player with the view it renders into, a TextureView or a SurfaceView.
 */
public class AliyunRenderView extends FrameLayout {

    public enum SurfaceType {
        TEXTURE_VIEW, SURFACE_VIEW
    }

    /**
     * Final and never null, which every forwarding method relies on; after release this view has
     * no way to make another player.
     */
    private final AliPlayer mAliPlayer;
    /**
     * Null until setSurfaceType first runs, so getRenderView returns null before that.
     */
    private View mRenderView;

    public AliyunRenderView(Context context) {
        super(context);
        mAliPlayer = AliPlayerFactory.createAliPlayer(context);
    }

    /** Puts a new render view of the type in, handing its surface to the player. */
    public void setSurfaceType(SurfaceType type) {
        // Drops the previous render view so only one is ever attached; the old view's destroy
        // callback clears the player's surface when its surface goes.
        removeAllViews();
        if (type == SurfaceType.TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Wraps the texture in a new Surface each time it becomes available, so
                    // re-attaching the view gives the player a fresh surface.
                    mAliPlayer.setSurface(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Clearing first keeps the player off a dead surface; returning true lets the
                    // TextureView release the SurfaceTexture itself.
                    mAliPlayer.setSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            mRenderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The holder's surface is valid from here until surfaceDestroyed, which clears
                    // it from the player again.
                    mAliPlayer.setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    mAliPlayer.setSurface(null);
                }
            });
            mRenderView = surfaceView;
        }
        // Fills this layout in both directions, so the video area is the wrapper's own size and
        // the scale mode decides how the frame fits it.
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getRenderView() {
        return mRenderView;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        mAliPlayer.setOnPreparedListener(l);
    }

    public void setOnErrorListener(IPlayer.OnErrorListener l) {
        mAliPlayer.setOnErrorListener(l);
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener l) {
        mAliPlayer.setOnLoadingStatusListener(l);
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener l) {
        mAliPlayer.setOnStateChangedListener(l);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        mAliPlayer.setOnCompletionListener(l);
    }

    public void setOnInfoListener(IPlayer.OnInfoListener l) {
        mAliPlayer.setOnInfoListener(l);
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener l) {
        mAliPlayer.setOnRenderingStartListener(l);
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener l) {
        mAliPlayer.setOnSeekCompleteListener(l);
    }

    public PlayerConfig getPlayerConfig() {
        return mAliPlayer.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        mAliPlayer.setConfig(config);
    }

    public void setCacheConfig(CacheConfig config) {
        mAliPlayer.setCacheConfig(config);
    }

    public void setLoop(boolean loop) {
        mAliPlayer.setLoop(loop);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliPlayer.setAutoPlay(autoPlay);
    }

    public void setDataSource(UrlSource source) {
        mAliPlayer.setDataSource(source);
    }

    /**
     * Without a render view from setSurfaceType, the player has no surface from this class to draw
     * into.
     */
    public void prepare() {
        mAliPlayer.prepare();
    }

    public void start() {
        mAliPlayer.start();
    }

    public void pause() {
        mAliPlayer.pause();
    }

    public void stop() {
        mAliPlayer.stop();
    }

    public void release() {
        mAliPlayer.release();
    }

    public void setRotateModel(IPlayer.RotateMode mode) {
        mAliPlayer.setRotateMode(mode);
    }

    public void setScaleModel(IPlayer.ScaleMode mode) {
        mAliPlayer.setScaleMode(mode);
    }

    public void setMirrorMode(IPlayer.MirrorMode mode) {
        mAliPlayer.setMirrorMode(mode);
    }

    public void seekTo(long position, IPlayer.SeekMode mode) {
        mAliPlayer.seekTo(position, mode);
    }

    public long getDuration() {
        return mAliPlayer.getDuration();
    }

    public MediaInfo getMediaInfo() {
        return mAliPlayer.getMediaInfo();
    }
}
