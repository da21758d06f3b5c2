/*
 * Shows one video as a banner page, creating either a HeartVideo or a TextureViewVideoPlayer from
 * decodeType and placing it full size in the FrameLayout that getView returns. The Builder
 * collects the settings and a source, either an existing file or a MediaInfor, and picks the
 * matching constructor. onShowStart pauses the banner, attaches listeners and starts playback. On
 * completion or error the blend listener is asked first; if it does not take the event, the banner
 * advances when this is not a sub view and auto is set. onShowFinish and destroy release whichever
 * player exists, and duration reports 5000 ms until a player gives a positive length.
 */
package lake.hbanner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.IMediaPlayer;
import com.melletor.speaker.player.TextureViewVideoPlayer;

import heart.HeartVideo;
import heart.HeartVideoInfo;
import heart.VideoControl;

import java.io.File;

/**
 * 视频类型的附属视图
 */
public class VideoSubViewNew extends ShowView {

    private final Context context;
    private final VideoViewType viewType;
    private final boolean isSubChange;
    private final long playOffset;
    private final MediaInfor mediaInfor;
    private final boolean isLoop;
    private final boolean ifHasImageMedia;
    /**
     * "0" selects HeartVideo and "1" selects TextureViewVideoPlayer; any other value creates no
     * player, leaving an empty layout.
     */
    private String decodeType = "";
    /**
     * Fallback page length in milliseconds, used while neither player reports a positive duration.
     */
    private long duration = 5000;

    private BitmapDrawable defaultDrawable;
    private FrameLayout layout;
    private HeartVideo mHeartVideo;
    private TextureViewVideoPlayer mTextureViewVideoPlayer;

    private final BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;

    /**
     * Playback uses a media of the file's path and name.
     */
    private VideoSubViewNew(File file,Builder builder) {
        super(builder.context);
        context = builder.context;
        viewType = builder.type;
        isSubChange = builder.isSub;
        playOffset = builder.playOffset;
        isLoop = builder.isLoop;
        ifHasImageMedia = builder.ifHasImageMedia;
        mOnBlendPlayListener = builder.mOnBlendPlayListener;
        mediaInfor = new MediaInfor();
        mediaInfor.setMediaUrl(file.getPath());
        mediaInfor.setMediaName(file.getName());
        decodeType = builder.decodeType;
        // decodeType must be assigned before this call, because initVideoView branches on it.
        initVideoView(context);
    }

    private VideoSubViewNew(MediaInfor mediaInfor,Builder builder) {
        super(builder.context);
        context = builder.context;
        viewType = builder.type;
        isSubChange = builder.isSub;
        playOffset = builder.playOffset;
        // The given MediaInfor is stored as is and later passed back to the blend listener
        // callbacks.
        this.mediaInfor = mediaInfor;
        isLoop = builder.isLoop;
        ifHasImageMedia = builder.ifHasImageMedia;
        decodeType = builder.decodeType;
        mOnBlendPlayListener = builder.mOnBlendPlayListener;
        initVideoView(context);
    }

    /**
     * 初始化视频视图
     */
    private void initVideoView(final Context context) {
        // At most one of the two players is created, and the null checks in the rest of the class
        // depend on that.
        if (decodeType.equals("0")) {
            mHeartVideo = new HeartVideo(mContext);
        } else if (decodeType.equals("1")) {
            mTextureViewVideoPlayer = new TextureViewVideoPlayer(mContext);
        }
        layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Whichever player exists fills the layout and is centred.
        params.gravity = Gravity.CENTER;
        if (mHeartVideo != null)
            layout.addView(mHeartVideo, params);
        if (mTextureViewVideoPlayer != null)
            layout.addView(mTextureViewVideoPlayer, params);

    }

    @Override
    public void onShowStart(final HBanner hBanner, int index) {
        super.onShowStart(hBanner, index);
        // The banner is paused before playback, so advancing happens only through showNext in the
        // listeners below.
        hBanner.pause(0);
        if (mTextureViewVideoPlayer != null) {
            mTextureViewVideoPlayer.setmOnProgressListener(new IMediaPlayer.OnProgressListener() {
                @Override
                public void onTotleProgressListener(int duration) {
                }

                @Override
                public void onPreparedListener(IMediaPlayer mediaPlayer) {
                    // Sizing happens here because the video's width and height are only known once
                    // preparation is done; the blend listener hears of the start afterwards.
                    mTextureViewVideoPlayer.start();
                    mTextureViewVideoPlayer.setLoopPlay(isLoop);
                    mTextureViewVideoPlayer.setVideoSize((int) mTextureViewVideoPlayer.getVideoWidth(),
                            (int) mTextureViewVideoPlayer.getVideoHeight());
                    if (mOnBlendPlayListener != null)
                        mOnBlendPlayListener.onPlayStart(mediaInfor);
                }

                @Override
                public void onCompletion() {
                    // A blend listener that returns true takes over; otherwise the banner moves on
                    // only for a non-sub view with auto enabled.
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(mediaInfor))
                        return;
                    if (!isSubChange && auto)
                        hBanner.showNext(true);
                }

                @Override
                public void onPlayProgress(int currentPosition) {
                }

                @Override
                public void onSurfaceCreated() {

                }
            });

            mTextureViewVideoPlayer.setmOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Same decision as on completion; both branches return false to the player.
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(mediaInfor))
                        return false;
                    if (!isSubChange && auto)
                        hBanner.showNext(true);
                    return false;
                }
            });

            mTextureViewVideoPlayer.setmOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

            // Looping is set before the source as well as again in onPreparedListener.
            mTextureViewVideoPlayer.setLoopPlay(isLoop);
            // Setting the URL is what starts opening the video; playback continues from
            // onPreparedListener.
            mTextureViewVideoPlayer.setVideoURL(mediaInfor.getUrlByLocal());
        }
        if (mHeartVideo != null) {
            mHeartVideo.setOnPlayListener(new HeartVideo.OnPlayListener() {
                @Override
                public void onCompletion() {
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(mediaInfor))
                        return;
                    if (!isSubChange && auto)
                        hBanner.showNext(true);
                }

                @Override
                public void onError() {
                    if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(mediaInfor))
                        return;
                    if (!isSubChange && auto)
                        hBanner.showNext(true);
                }

                @Override
                public void onPrepared() {
                    mHeartVideo.setVideoSize();
                }
            });
            // Progress saving is enabled and the play offset is applied before start, so playback
            // begins from playOffset.
            HeartVideoInfo mHeartVideoInfo = HeartVideoInfo.Builder().setTitle(mediaInfor.getMediaName())
                    .setPath(mediaInfor.getUrlByLocal()).setSaveProgress(true).builder();
            VideoControl controller = new VideoControl(context);
            controller.setInfo(mHeartVideoInfo);
            mHeartVideo.setHeartVideoContent(controller);
            mHeartVideo.setLoopPlay(isLoop);
            mHeartVideo.setPlayOffset(playOffset);
            mHeartVideo.start();
        }
    }

    @Override
    public boolean onShowFinish() {
        // Players are released before the base class finishes the page.
        if (mTextureViewVideoPlayer != null)
            mTextureViewVideoPlayer.release();
        if (mHeartVideo != null)
            mHeartVideo.releasePlayer();
        return super.onShowFinish();
    }

    @Override
    public long duration() {
        // For example, a player still preparing that reports -1 falls through to the next check
        // and finally to the 5000 ms default.
        if (mTextureViewVideoPlayer != null && mTextureViewVideoPlayer.getDuration() > 0)
            return mTextureViewVideoPlayer.getDuration();
        if (mHeartVideo != null && mHeartVideo.getDuration() > 0)
            return mHeartVideo.getDuration();
        return duration;
    }

    public long getCurPosition() {
        // A position of 0 or less is treated as unknown, and the method falls through to the next
        // player.
        if (mTextureViewVideoPlayer != null && mTextureViewVideoPlayer.getCurrentPosition() > 0)
            return mTextureViewVideoPlayer.getCurrentPosition();
        if (mHeartVideo != null && mHeartVideo.getCurrentPosition() > 0)
            return mHeartVideo.getCurrentPosition();
        return 0;
    }

    public void destroy() {
        if (layout != null) {
            // After destroy, getView returns null.
            layout.removeAllViews();
            layout = null;
        }
        if (mTextureViewVideoPlayer != null)
            mTextureViewVideoPlayer.release();
        if (mHeartVideo != null)
            mHeartVideo.releasePlayer();
    }

    public void pause() {
        // Only the HeartVideo path is paused here; when decodeType is "1" the method does nothing.
        if (mHeartVideo != null)
            mHeartVideo.pause();
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public MediaInfor getMedia() {
        return mediaInfor;
    }

    /**
     * Defaults are CENTER, not a sub view and offset 0; isLoop and ifHasImageMedia start false and
     * decodeType starts null.
     */
    public static final class Builder {

        private Context context;
        private VideoViewType type;
        private boolean isSub;
        private MediaInfor mediaInfor;
        private File file;
        private long playOffset;
        private boolean isLoop;
        private boolean ifHasImageMedia;
        private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;
        private String decodeType;

        public Builder(Context context) {
            this.context = context;
            type = VideoViewType.CENTER;
            isSub = false;
            mediaInfor = null;
            file = null;
            playOffset = 0;
        }

        public Builder gravity(VideoViewType type) {
            this.type = type;
            return this;
        }

        public Builder isSub(boolean isSub) {
            this.isSub = isSub;
            return this;
        }

        public Builder isLoop(boolean isLoop) {
            this.isLoop = isLoop;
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

        public Builder file(File file) {
            // A missing file is rejected here, when it is set, rather than in build.
            if (!file.exists()) throw new IllegalArgumentException("the file is not exists!");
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

        public Builder listener(BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener) {
            this.mOnBlendPlayListener = mOnBlendPlayListener;
            return this;
        }

        public VideoSubViewNew build() {
            if (mediaInfor == null && file == null)
                throw new IllegalArgumentException("the VideoSubView must be have the file or url param!");
            // When both a file and a MediaInfor are set, the file is used.
            if (file != null) return new VideoSubViewNew(file,this);
            return new VideoSubViewNew(mediaInfor,this);
        }
    }
}
