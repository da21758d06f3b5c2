/*
 * Plays pushed media one item at a time, showing pictures in an ImageView and videos in one of
 * three player views, and reports each item's start and end to a single listener. playMedia sends
 * a picture URL to loadImage and a video URL to playVideo, which lazily creates the one video
 * backend chosen by the decode type read at construction. Every end path (image timer, video
 * completion, video error, load failure) funnels into onPlayFinishDo, which clears isPlaying and
 * calls onPlayFinish. getView hands the caller whichever view is active, and destroy releases the
 * players and cancels the pending image timer.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.aliplayer.AliyunVodPlayerView;

import heart.HeartVideoInfo;
import heart.SurfaceViewVideoPlayer;
import heart.VideoControl;
import lake.hbanner.RotateTransformation;

/**
 * 混合推送播放
 */
public class BlendPushPlayerView {
    private Context mContext = null;
    private ImageView imageView = null;


    private View parentView = null;
    private MediaInfor curPlayMediaInfo = null;
    private TextureViewVideoPlayer mTextureViewVideoPlayer;
    private SurfaceViewVideoPlayer mSurfaceViewVideoPlayer;
    private AliyunVodPlayerView mAliyunVodPlayerView;
    private boolean isPlaying = false;
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before a shown picture counts as finished; loadImage posts
     * autoRunnable with this value, so each picture ends 5000 ms after loading begins.
     */
    private int imageShowTime = 5 * 1000;//默认5s显示时间
    /**
     * Read once in initViews and never reread, so the video backend picked by initVideoPlayerView
     * stays the same for this instance's lifetime unless destroy clears the players.
     */
    private String decodeType = "";

    public BlendPushPlayerView(Context mContext) {
        initViews(mContext);
    }

    private void initViews(Context mContext) {
        this.mContext = mContext;
        decodeType = LocalDataEntity.newInstance(mContext).getDecodeType();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public MediaInfor getCurPlayMediaInfo() {
        return curPlayMediaInfo;
    }

    /**
     * Queries the backends in a fixed order; at most one is non-null because initVideoPlayerView
     * runs only when all three are null and creates one. Returns -1 when no video player exists,
     * e.g. when only pictures have played.
     */
    public int getCurrentPosition() {
        if (mSurfaceViewVideoPlayer != null) {
            return mSurfaceViewVideoPlayer.getCurrentPosition();
        } else if (mAliyunVodPlayerView != null) {
            return (int) mAliyunVodPlayerView.getCurrentPosition();
        } else if (mTextureViewVideoPlayer != null) {
            return mTextureViewVideoPlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Same backend order and -1 fallback as getCurrentPosition.
     */
    public int getDuration() {
        if (mSurfaceViewVideoPlayer != null) {
            return mSurfaceViewVideoPlayer.getDuration();
        } else if (mAliyunVodPlayerView != null) {
            return mAliyunVodPlayerView.getDuration();
        } else if (mTextureViewVideoPlayer != null) {
            return mTextureViewVideoPlayer.getDuration();
        }
        return -1;
    }


    /**
     * A video player view takes precedence over imageView, so once a video player exists this
     * returns it even while a picture is the current item. Returns null before anything has played
     * or after destroy.
     */
    public View getView() {
        if (mSurfaceViewVideoPlayer != null) {
            return mSurfaceViewVideoPlayer;
        } else if (mAliyunVodPlayerView != null) {
            return mAliyunVodPlayerView;
        } else if (mTextureViewVideoPlayer != null) {
            return mTextureViewVideoPlayer;
        } else if (imageView != null) {
            return imageView;
        }
        return null;
    }

    /**
     * The listener hears onPlayStart before loading begins. A URL that FileUtils treats as neither
     * picture nor video loads nothing, leaves isPlaying unchanged and never produces onPlayFinish.
     */
    public void playMedia(final MediaInfor mediaInfor) {
        curPlayMediaInfo = mediaInfor;
        if (mOnBlendPushPlayListener != null) {
            mOnBlendPushPlayListener.onPlayStart(mediaInfor);
        }
        if (FileUtils.isPicture(mediaInfor.getMediaUrl())) {
            loadImage(mediaInfor);
        } else if (FileUtils.isVideo(mediaInfor.getMediaUrl())) {
            playVideo(mediaInfor);
        }
    }

    /**
     * The ImageView is created once and reused; rotation and show type are reread from
     * LocalDataEntity on every call, so setting changes apply to the next picture.
     */
    private void loadImage(final MediaInfor mediaInfor) {
        isPlaying = true;
        if (imageView == null) {
            imageView = new ImageView(mContext);
        }
        int rotation = LocalDataEntity.newInstance(mContext).getRotation();
        int videoShowSizeValue = LocalDataEntity.newInstance(mContext).getVideoShowType();
        ViewUtils.doVideoShowType(videoShowSizeValue, imageView);

        RequestOptions requestOptions = new RequestOptions()
                .transform(new RotateTransformation(rotation));

        Glide.with(mContext)
                .load(mediaInfor.getUrlByLocal())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
        // The picture's end is time-based rather than load-based: autoRunnable fires after
        // imageShowTime whether or not Glide finished loading.
        handler.postDelayed(autoRunnable, imageShowTime);
    }

    private void playVideo(final MediaInfor mediaInfor) {
        // Creates a backend only on the first video or after destroy. If decodeType is not "0",
        // "1" or "3", none is created and this method only sets isPlaying.
        if (mSurfaceViewVideoPlayer == null && mTextureViewVideoPlayer == null && mAliyunVodPlayerView == null) {
            initVideoPlayerView();
        }
        if (mTextureViewVideoPlayer != null) {

            mTextureViewVideoPlayer.setmOnProgressListener(new IMediaPlayer.OnProgressListener() {
                @Override
                public void onTotleProgressListener(int ms) {

                }

                @Override
                public void onPlayProgress(int position) {

                }

                @Override
                public void onSurfaceCreated() {

                }

                @Override
                public void onPreparedListener(IMediaPlayer mp) {
                    // Playback starts only once the source is prepared; the view is then sized to
                    // the video's own width and height.
                    mTextureViewVideoPlayer.start();
                    mTextureViewVideoPlayer.setLoopPlay(false);
                    mTextureViewVideoPlayer.setVideoSize((int) mTextureViewVideoPlayer.getVideoWidth(), (int) mTextureViewVideoPlayer.getVideoHeight());
                }

                @Override
                public void onCompletion() {
                    // Reports curPlayMediaInfo as it is when the callback fires, not the
                    // mediaInfor passed to this call.
                    onPlayFinishDo(curPlayMediaInfo);
                }
            });
            mTextureViewVideoPlayer.setmOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors are treated as the end of the item, so the listener can move on
                    // instead of stalling.
                    onPlayFinishDo(curPlayMediaInfo);
                    return false;
                }
            });
            mTextureViewVideoPlayer.setmOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

            mTextureViewVideoPlayer.setLoopPlay(false);
            mTextureViewVideoPlayer.setVideoURL(mediaInfor.getUrlByLocal());
        }

        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.setOnPlayListener(new SurfaceViewVideoPlayer.OnPlayListener() {
                @Override
                public void onPrepared() {
                    mSurfaceViewVideoPlayer.setVideoSize();
                }

                @Override
                public void onCompletion() {
                    onPlayFinishDo(curPlayMediaInfo);
                }

                @Override
                public void onError() {
                    onPlayFinishDo(curPlayMediaInfo);
                }
            });

            // Progress saving is enabled for this title and path; the VideoControl carrying the
            // info is built anew for each video.
            HeartVideoInfo info = HeartVideoInfo.Builder()
                    .setTitle(mediaInfor.getMediaName())
                    .setPath(mediaInfor.getUrlByLocal())
                    .setSaveProgress(true)
                    .builder();

            VideoControl videoControl = new VideoControl(mContext);
            videoControl.setInfo(info);
            mSurfaceViewVideoPlayer.setHeartVideoContent(videoControl);
            mSurfaceViewVideoPlayer.setLoopPlay(false);
            mSurfaceViewVideoPlayer.start();
        }

        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.addPlayerListener(new BaseMediaPlayerListener() {
                @Override
                public void onLoadFailed(MediaInfor mediaInfor) {
                    onPlayFinishDo(curPlayMediaInfo);
                }

                @Override
                public void onStartPlay(MediaInfor mediaInfor) {

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onResumed() {

                }

                @Override
                public void onStopped() {

                }

                @Override
                public void onError(MediaInfor mediaInfor, int errorCode, boolean isCodeCrash, String errorMsg) {
                    onPlayFinishDo(curPlayMediaInfo);
                }

                @Override
                public void onPlayComplete(MediaInfor infor, View view) {
                    onPlayFinishDo(curPlayMediaInfo);
                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onFinishLoading() {

                }

                @Override
                public void onInfo(MediaInfor mediaInfor, long playPos, int infoCode, View view) {

                }

                @Override
                public void onStartSeek() {

                }

                @Override
                public void onSeekComplete() {

                }
            });
            // The last video's player is released and a new one initialised before the source is
            // set, for every video.
            mAliyunVodPlayerView.releasePlayer();
            mAliyunVodPlayerView.initAliVcPlayer();
            mAliyunVodPlayerView.setLoopPlay(false);
            mAliyunVodPlayerView.setLocalSource(mediaInfor, false);
        }
        isPlaying = true;
    }

    private void initVideoPlayerView() {
        // Maps the stored decode type to a backend: "0" surface view, "1" texture view, "3" Aliyun
        // player.
        if (decodeType.equals("0")) {
            mSurfaceViewVideoPlayer = new SurfaceViewVideoPlayer(mContext);
        } else if (decodeType.equals("1")) {
            mTextureViewVideoPlayer = new TextureViewVideoPlayer(mContext);
        } else if (decodeType.equals("3")) {
            mAliyunVodPlayerView = new AliyunVodPlayerView(mContext);
        }
    }


    /**
     * Single exit point for every item: clears isPlaying before notifying, so a listener that
     * immediately calls playMedia again sees the new item's state afterwards.
     */
    private void onPlayFinishDo(MediaInfor mediaInfor) {
        isPlaying = false;
        if (mOnBlendPushPlayListener != null) {
            mOnBlendPushPlayListener.onPlayFinish(mediaInfor);
        }
    }

    /**
     * Posted by loadImage to end a picture after imageShowTime; removed in destroy so it cannot
     * report a finish after teardown.
     */
    private final Runnable autoRunnable = new Runnable() {
        @Override
        public void run() {
            onPlayFinishDo(curPlayMediaInfo);
        }
    };

    /**
     * Releases whichever backend exists, then nulls all three so a later playVideo recreates one
     * through initVideoPlayerView. Dropping imageView likewise makes the next picture build a
     * fresh view.
     */
    public void destroy() {

        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.releasePlayer();
        }
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.release();
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.releasePlayer();
        }
        if (imageView != null) {
            imageView = null;
        }
        if (handler != null) {
            handler.removeCallbacks(autoRunnable);
        }
        mSurfaceViewVideoPlayer = null;
        mTextureViewVideoPlayer = null;
        mAliyunVodPlayerView = null;
    }

    public void setOnBlendPushPlayListener(OnBlendPushPlayListener mOnBlendPushPlayListener) {
        this.mOnBlendPushPlayListener = mOnBlendPushPlayListener;
    }

    public interface OnBlendPushPlayListener {
        void onPlayStart(MediaInfor mediaInfor);

        void onPlayFinish(MediaInfor mediaInfor);
    }

    /**
     * Optional; null means start and finish events are dropped.
     */
    private OnBlendPushPlayListener mOnBlendPushPlayListener = null;
}
