package mediaplayer.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;

import mediaplayer.base.BaseMediaPlayerListener;
import mediaplayer.player.render.DYTextureView;

/**
 * Plays one video at a time with a MediaPlayer on a DYTextureView, and tells its listener of
 * loading, start, completion, info and errors. Times are in milliseconds.
 */
public class JungleMediaPlayer extends FrameLayout {

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private MediaInfor curPlayMedia;
    private boolean isLoop = false;
    private BaseMediaPlayerListener mListener;
    private final Handler mHandler = new Handler();

    public JungleMediaPlayer(Context context) {
        super(context);
    }

    /** Puts in the video's view; the area is not cut out here, the whole video shows. */
    public void initView(Context context, DevShowAreanBean areanBean) {
        DYTextureView textureView = new DYTextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                if (curPlayMedia != null) {
                    open();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addPlayerListener(BaseMediaPlayerListener listener) {
        mListener = listener;
    }

    public void setVideoURI(MediaInfor media) {
        curPlayMedia = media;
    }

    /** Plays the media given last, at once if the view's surface is there, else when it comes. */
    public void start(boolean loop) {
        isLoop = loop;
        if (mSurface != null) {
            open();
        }
    }

    private void open() {
        destroy();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mListener != null) {
                    mListener.onFinishLoading(mp);
                    mListener.onStartPlay();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onPlayComplete();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(what, true, "");
                }
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onInfo(mp, what);
                }
                return true;
            }
        });
        try {
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(isLoop);
            mMediaPlayer.setDataSource(curPlayMedia.getUrlByLocal());
            mMediaPlayer.prepareAsync();
            if (mListener != null) {
                mListener.onLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Told on the next pass of the main loop, as the player's own errors are, so a listener
            // that plays the next item does not run inside this start.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLoadFailed();
                    }
                }
            });
        }
    }

    public MediaInfor getCurPlayMedia() {
        return curPlayMedia;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /** Releases the player and drops an untold load failure; the next start opens a new one. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
