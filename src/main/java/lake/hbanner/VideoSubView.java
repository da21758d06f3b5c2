/*
 * Plays one video as a banner slide through a backend player picked at build time, and wraps that
 * player in a FrameLayout that getView returns. The Builder collects the options, and the
 * constructor then calls initVideoView to create the player. onShowStart pauses the banner and
 * calls startPlayMedia, which wires the player's callbacks and starts playback. playPushMedia
 * interrupts the current video: it saves that media and its position in curPauseMedia, then plays
 * the pushed media. When the pushed media ends or fails, rePlayPauseMedia restarts the saved
 * media, and seekWhenRestart seeks back and clears the saved state. Control methods such as seek,
 * pause and release fan out to every player field that is non-null.
 */
package lake.hbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.anbetter.xplayer.ijk.XVideoView;
import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.speaker.aliplayer.AliyunVodPlayerView;
import com.melletor.speaker.player.AreanPlayerView;
import com.melletor.speaker.player.BaseMediaPlayerListener;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.IMediaPlayer;
import com.melletor.speaker.player.TextureViewVideoPlayer;

import heart.HeartVideoInfo;
import heart.SurfaceViewVideoPlayer;
import heart.VideoControl;

import java.io.File;

public class VideoSubView extends ShowView {

    private final Context context;
    private final VideoViewType viewType;
    private final boolean isSubChange;
    /**
     * Passed to the backend's loop setting each time startPlayMedia runs, so it also applies to
     * pushed media and replays.
     */
    private final boolean isLoop;
    private final boolean ifHasImageMedia;

    /**
     * Told when playback starts, prepares, finishes or fails; if onPlayFinish or onPlayError
     * returns true, the banner is not advanced.
     */
    private final BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;

    private FrameLayout layout;

    //2设备娱乐区
    private AreanPlayerView mAreanPlayerView = null;
    private AliyunVodPlayerView mAliyunVodPlayerView;//使用aliyunplayer.jar的解码方式
    private TextureViewVideoPlayer mTextureViewVideoPlayer;//使用androidTextureview
    private SurfaceViewVideoPlayer mSurfaceViewVideoPlayer;//使用mediaplayer
    private XVideoView mXVideoView=null;//使用ffmpeg解码
    /**
     * initVideoView compares this against "0", "1" and "3" to choose a backend; any other value
     * creates no player unless an area bean is set.
     */
    private String decodeType = "";
    private MediaInfor mediaInfor;
    /**
     * Passed to the surface player before it starts, and used as the delay in milliseconds before
     * the Aliyun view's background is cleared.
     */
    private final long playOffset;
    /**
     * The media most recently handed to startPlayMedia, including pushed media; playPushMedia
     * saves it as the media to resume, and getMedia and getCurPlayMedia return it.
     */
    private MediaInfor curPlayMediaInfor;
    /**
     * Fallback that duration() returns when no player reports a positive duration.
     */
    private long duration = 5000;
    /**
     * When non-null, the area player is created and decodeType is ignored.
     */
    private DevShowAreanBean mDevShowAreanBean = null;

    /**
     * Non-null while an interrupted video is waiting to resume. Every completion or error callback
     * checks it first and replays it; seekWhenRestart clears it after seeking back.
     */
    private MediaInfor curPauseMedia;

    /**
     * Defaults are CENTER gravity, not sub, no media or file and offset 0; isLoop and
     * ifHasImageMedia start false and decodeType starts null.
     */
    public static final class Builder {
        private Context context;
        private File file;
        private MediaInfor mediaInfor;
        private VideoViewType type;
        private boolean isSub;
        private boolean isLoop;
        private DevShowAreanBean mDevShowAreanBean;

        private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;
        private long playOffset;
        private boolean ifHasImageMedia;
        private String decodeType;

        public Builder(Context context) {
            this.context = context;
            this.type = VideoViewType.CENTER;
            this.isSub = false;
            this.mediaInfor = null;
            this.file = null;
            this.playOffset = 0;
        }

        public Builder gravity(VideoViewType val) {
            type = val;
            return this;
        }

        public Builder isSub(boolean val) {
            isSub = val;
            return this;
        }

        public Builder isLoop(boolean val) {
            isLoop = val;
            return this;
        }

        public Builder setDevAreanPos(DevShowAreanBean regionPos) {
            mDevShowAreanBean = regionPos;
            return this;
        }

        public Builder ifHasImageMedia(boolean ifHasImageMedia) {
            this.ifHasImageMedia = ifHasImageMedia;
            return this;
        }

        public Builder playOffset(long playOffset) {
            this.playOffset = playOffset;
            return this;
        }

        /**
         * Fails at once if the file is missing, so build never receives a nonexistent file; a null
         * argument throws NullPointerException from the exists call.
         */
        public Builder file(File file) {
            if (!file.exists()) {
                throw new IllegalArgumentException("the file is not exists!");
            }
            this.file = file;
            return this;
        }

        public Builder media(MediaInfor mediaInfor) {
            this.mediaInfor = mediaInfor;
            return this;
        }

        public Builder decodeType(String decodeType) {
            this.decodeType = decodeType;
            return this;
        }

        public Builder listener(BlendPlayerView.OnBlendPlayListener listener) {
            mOnBlendPlayListener = listener;
            return this;
        }

        /**
         * A file wins over media when both are set; with neither set, build throws
         * IllegalArgumentException.
         */
        public VideoSubView build() {
            if (mediaInfor == null && file == null) {
                throw new IllegalArgumentException("the VideoSubView must be have the file or url param!");
            }
            if (file != null) {
                return new VideoSubView(file, this);
            }
            return new VideoSubView(mediaInfor, this);
        }

    }


    /**
     * Builds a MediaInfor whose URL is the file path and whose name is the file name.
     * initVideoView runs last because it reads decodeType and mDevShowAreanBean, which must
     * already be copied.
     */
    private VideoSubView(File file, Builder builder) {
        super(builder.context);
        context = builder.context;
        viewType = builder.type;
        isSubChange = builder.isSub;
        playOffset = builder.playOffset;
        this.isLoop = builder.isLoop;
        this.ifHasImageMedia = builder.ifHasImageMedia;
        mOnBlendPlayListener = builder.mOnBlendPlayListener;
        mediaInfor = new MediaInfor();
        mediaInfor.setMediaUrl(file.getPath());
        mediaInfor.setMediaName(file.getName());

        decodeType = builder.decodeType;
        mDevShowAreanBean = builder.mDevShowAreanBean;
        initVideoView(context);
    }

    /**
     * Takes mediaInfor from the builder field, which build passes in as this same media argument;
     * as in the other constructor, initVideoView must come after the fields it reads.
     */
    private VideoSubView(MediaInfor media, Builder builder) {
        super(builder.context);
        context = builder.context;
        viewType = builder.type;
        isSubChange = builder.isSub;
        playOffset = builder.playOffset;
        this.mediaInfor = builder.mediaInfor;
        this.isLoop = builder.isLoop;
        ifHasImageMedia = builder.ifHasImageMedia;
        decodeType = builder.decodeType;
        mDevShowAreanBean = builder.mDevShowAreanBean;
        mOnBlendPlayListener = builder.mOnBlendPlayListener;
        initVideoView(context);
    }

    /**
     * Set in onShowStart; until then playNextAuto does nothing.
     */
    private HBanner hBanner = null;

    @Override
    public void onShowStart(Context context, HBanner hBanner, int position) {
        super.onShowStart(context, hBanner, position);
        this.hBanner = hBanner;
        hBanner.pause(0);
        startPlayMedia(position, mediaInfor);
    }

    @Override
    public void onPrepare(int position) {
    }

    @Override
    public void onDestroy() {
        releasePlayer();
    }

    @Override
    public void clearImage(int screenshot) {
    }

    @Override
    public void pausePlay() {
        pause();
    }

    @Override
    public void setMediaInfor(MediaInfor mediaInfor) {
        this.mediaInfor = mediaInfor;
    }

    @Override
    public boolean onShowFinish() {
        // Releases the players before the base class handles the finish.
        releasePlayer();
        return super.onShowFinish();
    }


    /**
     * The checks are exclusive: the area bean comes first, then decodeType, so at most one of
     * these four players is created. Each player that exists is added full size and centered;
     * getView returns this layout.
     */
    private void initVideoView(Context mContext) {

        //娱乐区
        if (mDevShowAreanBean != null) {
            mAreanPlayerView = new AreanPlayerView(mContext);
        } else if (decodeType.equals("0")) {
            mSurfaceViewVideoPlayer = new SurfaceViewVideoPlayer(mContext);
        } else if (decodeType.equals("1")) {
            mTextureViewVideoPlayer = new TextureViewVideoPlayer(mContext);
        } else if (decodeType.equals("3")) {
            mAliyunVodPlayerView = new AliyunVodPlayerView(mContext);
        }
        layout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        if (mSurfaceViewVideoPlayer != null) {
            layout.addView(mSurfaceViewVideoPlayer, lp);
        }
        if (mTextureViewVideoPlayer != null) {
            layout.addView(mTextureViewVideoPlayer, lp);
        }
        if (mAliyunVodPlayerView != null) {
            layout.addView(mAliyunVodPlayerView, lp);
        }
        if (mXVideoView != null) {
            layout.addView(mXVideoView, lp);
        }
        if (mAreanPlayerView != null) {
            layout.addView(mAreanPlayerView, lp);
        }
    }


    /**
     * Records the media before anything else, so getCurPosition and playPushMedia refer to it. The
     * callbacks below capture this parameter and not the field, so a pushed media, whose
     * isPausePushMedia is true, skips the seek back when it prepares.
     */
    private void startPlayMedia(final int position, final MediaInfor mediaInfor) {
        curPlayMediaInfor = mediaInfor;
        if (mOnBlendPlayListener != null) {
            mOnBlendPlayListener.onPlayStart(position, mediaInfor);
        }
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.setmOnProgressListener(new IMediaPlayer.OnProgressListener() {
                @Override
                public void onSurfaceCreated() {

                }

                @Override
                public void onPreparedListener(IMediaPlayer iMediaPlayer) {
                    if (mOnBlendPlayListener != null) {
                        mOnBlendPlayListener.onPrepared(mediaInfor);
                    }
                    mTextureViewVideoPlayer.start();
                    mTextureViewVideoPlayer.setLoopPlay(isLoop);
                    mTextureViewVideoPlayer.setVideoSize((int) mTextureViewVideoPlayer.getVideoWidth(), (int) mTextureViewVideoPlayer.getVideoHeight());
                    if (!mediaInfor.isPausePushMedia()) {
                        seekWhenRestart();
                    }
                }

                @Override
                public void onCompletion() {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(mediaInfor, mTextureViewVideoPlayer.getBitmap())) {
                        return;
                    }
                    playNextAuto();
                }

                @Override
                public void onTotleProgressListener(int duration) {

                }

                @Override
                public void onPlayProgress(int currentPosition) {

                }
            });
            mTextureViewVideoPlayer.setmOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return false;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(mediaInfor)) {
                        return false;
                    }
                    playNextAuto();
                    return false;
                }
            });
            mTextureViewVideoPlayer.setmOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        try {
                            if (mTextureViewVideoPlayer != null) {
                                mTextureViewVideoPlayer.setDrawingCacheBackgroundColor(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File tempFile = FileUtils.getVideoCacheFile(mediaInfor, CACHE_START);
                        if (!tempFile.exists()){
                            saveCacheImage(mTextureViewVideoPlayer.getBitmap(),tempFile);
                        }
                    }
                    return false;
                }
            });
            // Looping is set before the URL, so it is in place when the source loads.
            mTextureViewVideoPlayer.setLoopPlay(isLoop);
            mTextureViewVideoPlayer.setVideoURL(mediaInfor.getUrlByLocal());
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.setOnPlayListener(new SurfaceViewVideoPlayer.OnPlayListener() {
                @Override
                public void onPrepared() {
                    mSurfaceViewVideoPlayer.setVideoSize();
                    if (!mediaInfor.isPausePushMedia()) {
                        seekWhenRestart();
                    }
                }

                @Override
                public void onCompletion() {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(mediaInfor, null)) {
                        return;
                    }
                    playNextAuto();
                }

                @Override
                public void onError() {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(mediaInfor)) {
                        return;
                    }
                    playNextAuto();
                }
            });
            // Wraps the title and local path in a HeartVideoInfo with progress saving on, and
            // gives it to the player through a VideoControl. Loop and offset are set before
            // start().
            HeartVideoInfo hvInfo = HeartVideoInfo.Builder().setTitle(mediaInfor.getMediaName()).setPath(mediaInfor.getUrlByLocal()).setSaveProgress(true).builder();
            VideoControl control = new VideoControl(context);
            control.setInfo(hvInfo);
            mSurfaceViewVideoPlayer.setHeartVideoContent(control);
            mSurfaceViewVideoPlayer.setLoopPlay(isLoop);
            mSurfaceViewVideoPlayer.setPlayOffset(playOffset);
            mSurfaceViewVideoPlayer.start();
        }

        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.addPlayerListener(new BaseMediaPlayerListener() {

                @Override
                public void onStartPlay(MediaInfor media) {
                    if (mOnBlendPlayListener != null) {
                        mOnBlendPlayListener.onPrepared(media);
                    }
                    if (!media.isPausePushMedia()) {
                        seekWhenRestart();
                    }
                }

                @Override
                public void onStartSeek() {
                }

                @Override
                public void onSeekComplete() {
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onLoading() {
                    Log.d("", "");
                }

                @Override
                public void onFinishLoading() {
                    Log.d("", "");
                }

                @Override
                public void onResumed() {

                }

                @Override
                public void onPlayComplete(MediaInfor media, View videoView) {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null) {
                        Bitmap bitmap = null;
                        // A frame can only be captured when the player renders into a TextureView;
                        // otherwise the listener gets null.
                        if (videoView instanceof TextureView) {
                            bitmap = ((TextureView) videoView).getBitmap();
                        }
                        if (mOnBlendPlayListener.onPlayFinish(media, bitmap)) {
                            return;
                        }
                    }
                    playNextAuto();
                }

                @Override
                public void onError(MediaInfor media, int errorCode, boolean isNetworkError, String msg) {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(media)) {
                        return;
                    }
                    playNextAuto();
                }

                @Override
                public void onInfo(final MediaInfor media, long playPos, int infoCode, View videoView) {
                    // 3: first frame rendered
                    if (infoCode == 3) {
                        // The background is cleared only after playOffset has passed; the Runnable
                        // checks the field again because the view may be gone by then.
                        mAliyunVodPlayerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mAliyunVodPlayerView != null) {
                                        mAliyunVodPlayerView.setBackgroundColor(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, playOffset);
                        // Saves the first frame only when the cache file is missing and the video
                        // view is a TextureView.
                        File tempFile = FileUtils.getVideoCacheFile(media, CACHE_START);
                        if (!tempFile.exists() && videoView instanceof TextureView){
                            saveCacheImage(((TextureView)videoView).getBitmap(),tempFile);
                        }
                    }
                }

                @Override
                public void onStopped() {
                }

                @Override
                public void onLoadFailed(MediaInfor media) {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(media)) {
                        return;
                    }
                    playNextAuto();
                }
            });
            // The player must be initialised before loop and source are set; setLocalSource is
            // given false.
            mAliyunVodPlayerView.initAliVcPlayer();
            mAliyunVodPlayerView.setLoopPlay(isLoop);
            mAliyunVodPlayerView.setLocalSource(mediaInfor, false);
        }

        // This backend gets its URL from FileUtils.getMusicPlayUrL instead of getUrlByLocal, and
        // is reset before play.
        if (mXVideoView != null) {
            mXVideoView.setOnPlayResultListener(new XVideoView.OnPlayResultListener() {
                @Override
                public void onPlayError(int what, int extra) {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(mediaInfor)) {
                        return;
                    }
                    playNextAuto();
                }

                @Override
                public void onPrepared() {
                    if (!mediaInfor.isPausePushMedia()) {
                        seekWhenRestart();
                    }
                }

                @Override
                public void onPlayFinish() {
                    if (curPauseMedia != null) {
                        rePlayPauseMedia();
                        return;
                    }
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(mediaInfor, null)) {
                        return;
                    }
                    playNextAuto();
                }
            });
            mXVideoView.setVideoPath(FileUtils.getMusicPlayUrL(mediaInfor), mediaInfor.getMediaName());
            mXVideoView.setLooping(isLoop);
            mXVideoView.reset();
            mXVideoView.play();
        }

        // No callbacks are registered for the area player, so its end or failure does not reach
        // playNextAuto here.
        if (mAreanPlayerView != null) {
            mAreanPlayerView.startPlay(mediaInfor, mDevShowAreanBean);
        }
    }

    /**
     * Asks the banner to show the next slide, passing true; it does nothing before onShowStart has
     * stored the banner.
     */
    private void playNextAuto() {
        if (hBanner != null) {
            hBanner.showNext(true);
        }
    }

    /**
     * Forwards the same position to every player that exists.
     */
    public void seek(int currentPosition) {
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.seekTo(currentPosition);
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.seekTo(currentPosition);
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.seekTo(currentPosition);
        }
        if (mXVideoView != null) {
            mXVideoView.seekTo(currentPosition);
        }
        if (mAreanPlayerView != null) {
            mAreanPlayerView.seekTo(currentPosition);
        }
    }

    public void startWhenSeek() {
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.startWhenSeek();
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.startWhenSeek();
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.startWhenSeek();
        }
        if (mXVideoView != null) {
            mXVideoView.startWhenSeek();
        }
        if (mAreanPlayerView != null) {
            mAreanPlayerView.startWhenSeek();
        }
    }

    /**
     * Only three of the backends receive the listener.
     */
    public void setOnSeekFinishListener(OnSeekFinishListener listener) {
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.setOnSeekFinishListener(listener);
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.setOnSeekFinishListener(listener);
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setOnSeekFinishListener(listener);
        }
    }

    /**
     * Returns the first positive duration in a fixed order of players. For example, a texture
     * player that reports 0 before it is prepared falls through to the next checks and, with none
     * positive, yields the 5000 fallback.
     */
    @Override
    public long duration() {
        if (mTextureViewVideoPlayer != null && mTextureViewVideoPlayer.getDuration() > 0) {
            return mTextureViewVideoPlayer.getDuration();
        }
        if (mSurfaceViewVideoPlayer != null && mSurfaceViewVideoPlayer.getDuration() > 0) {
            return mSurfaceViewVideoPlayer.getDuration();
        }
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getDuration() > 0) {
            return mAliyunVodPlayerView.getDuration();
        }
        if (mXVideoView != null && mXVideoView.getDuration() > 0) {
            return mXVideoView.getDuration();
        }
        if (mAreanPlayerView != null && mAreanPlayerView.getDuration() > 0) {
            return mAreanPlayerView.getDuration();
        }
        return duration;
    }

    /**
     * Returns the first positive position in the same order, or 0; playPushMedia stores this value
     * as the resume point.
     */
    public long getCurPosition() {
        if (mTextureViewVideoPlayer != null && mTextureViewVideoPlayer.getCurrentPosition() > 0) {
            return mTextureViewVideoPlayer.getCurrentPosition();
        }
        if (mSurfaceViewVideoPlayer != null && mSurfaceViewVideoPlayer.getCurrentPosition() > 0) {
            return mSurfaceViewVideoPlayer.getCurrentPosition();
        }
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getCurrentPosition() > 0) {
            return mAliyunVodPlayerView.getCurrentPosition();
        }
        if (mXVideoView != null && mXVideoView.getCurrentPosition() > 0) {
            return mXVideoView.getCurrentPosition();
        }
        if (mAreanPlayerView != null && mAreanPlayerView.getCurrentPosition() > 0) {
            return mAreanPlayerView.getCurrentPosition();
        }
        return 0;
    }

    public MediaInfor getCurPlayMedia() {
        return curPlayMediaInfor;
    }

    /**
     * Detaches all views and nulls the layout, so getView returns null afterwards; the player
     * fields are released but keep their references.
     */
    public void destroy() {
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
        }
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.release();
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.releasePlayer();
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.releasePlayer();
        }
        if (mXVideoView != null) {
            mXVideoView.release();
        }
        if (mAreanPlayerView != null) {
            mAreanPlayerView.destroy();
        }
    }

    /**
     * Only acts when there is saved media. It releases the current playback and restarts with
     * position 0; curPauseMedia stays set so that the prepared callback can seek back and then
     * clear it.
     */
    public void rePlayPauseMedia() {
        if (curPauseMedia != null) {
            releasePlayer();
            startPlayMedia(0, curPauseMedia);
        }
    }

    public void releasePlayer() {
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.release();
        }
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.releasePlayer();
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.releasePlayer();
        }
        if (mAreanPlayerView != null) {
            mAreanPlayerView.destroy();
        }
        if (mXVideoView != null) {
            mXVideoView.release();
        }
    }

    /**
     * Checks the surface player first, unlike the other methods, and returns the state of the
     * first player that exists even when that state is false.
     */
    @Override
    public boolean isPlaying() {
        if (mSurfaceViewVideoPlayer != null) {
            return mSurfaceViewVideoPlayer.isPlaying();
        }
        if (mTextureViewVideoPlayer != null) {
            return mTextureViewVideoPlayer.isPlaying();
        }
        if (mAliyunVodPlayerView != null) {
            return mAliyunVodPlayerView.isPlaying();
        }
        if (mXVideoView != null) {
            return mXVideoView.isPlaying();
        }
        if (mAreanPlayerView != null) {
            return mAreanPlayerView.isPlaying();
        }
        return false;
    }

    /**
     * Seeks back to where the interrupted media stopped, and only when that position is positive.
     * For example, a saved 12000 leads to seekTo(12000) on each player, while 0 skips the seek.
     * Clearing curPauseMedia at the end lets the next completion reach the listener or the banner.
     */
    private void seekWhenRestart() {
        if (curPauseMedia != null) {
            if (mSurfaceViewVideoPlayer != null) {
                int curSeek = curPauseMedia.getCurSeek();
                if (curSeek > 0) {
                    mSurfaceViewVideoPlayer.seekTo(curSeek);
                }
            }
            if (mTextureViewVideoPlayer != null) {
                int curSeek = curPauseMedia.getCurSeek();
                if (curSeek > 0) {
                    mTextureViewVideoPlayer.seekTo(curSeek);
                }
            }
            if (mAliyunVodPlayerView != null) {
                int curSeek = curPauseMedia.getCurSeek();
                if (curSeek > 0) {
                    mAliyunVodPlayerView.seekTo(curSeek);
                }
            }
            if (mXVideoView != null) {
                int curSeek = curPauseMedia.getCurSeek();
                if (curSeek > 0) {
                    mXVideoView.seekTo(curSeek);
                }
            }
            if (mAreanPlayerView != null) {
                int curSeek = curPauseMedia.getCurSeek();
                if (curSeek > 0) {
                    mAreanPlayerView.seekTo(curSeek);
                }
            }
            curPauseMedia = null;
        }
    }

    /**
     * Pauses every player that exists; resuming is left to the players themselves, since no resume
     * method is defined here.
     */
    public void pause() {
        if (mSurfaceViewVideoPlayer != null) {
            mSurfaceViewVideoPlayer.pause();
        }
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.pause();
        }
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
        }
        if (mXVideoView != null) {
            mXVideoView.pause();
        }
        if (mAreanPlayerView != null) {
            mAreanPlayerView.pause();
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void playPushMedia(MediaInfor mPlayMedia) {
        if (!mPlayMedia.isPushInternalCountAd()) {
            curPauseMedia = curPlayMediaInfor;
            curPauseMedia.setCurSeek((int) getCurPosition());
        } else {
            curPauseMedia = null;
        }
        releasePlayer();
        mPlayMedia.setPausePushMedia(true);
        startPlayMedia(0, mPlayMedia);
    }

    @Override
    public MediaInfor getMedia() {
        return curPlayMediaInfor;
    }

    /**
     * Suffix passed to FileUtils.getVideoCacheFile to name the first-frame cache image.
     */
    private static final String CACHE_START = "_cstart";
    private static final String CACHE_END = "_cend";

    /**
     * Writes the bitmap on a new thread and then notifies through ViewUtils.sendMessage with code
     * 0 and the file. The bitmap is recycled at the end, so callers must not use it after handing
     * it over.
     */
    private void saveCacheImage(final Bitmap lastBitmap, final File tempFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.saveBitmap(tempFile, lastBitmap);
                ViewUtils.sendMessage(context, 0, tempFile);
                lastBitmap.recycle();
            }
        }).start();
    }

    /**
     * Given to the backends' seek-finish hooks; it receives the position reached by the seek.
     */
    public interface OnSeekFinishListener {
        void onSeekFinish(int currentPosition);
    }
}
