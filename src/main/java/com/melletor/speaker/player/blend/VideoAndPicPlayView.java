/*
 * Shows a list of media items in one of three modes, read from mediaCollectType when startPlay
 * runs. Mode 0 hands the whole list to a BannerView slideshow. Mode 1 plays every item in a
 * JungleMediaPlayer. Mode 2 chooses, item by item, between that player and a TimerImageView
 * according to the local file's type. startPlay copies the list and resets curPlayIndex; then
 * playVideoNext or playBlendNext starts the item at that index and steps the index forward,
 * wrapping to 0. Player completion and error callbacks, and in mode 2 the image timer's finish,
 * call back into those methods, so playback chains itself, while the OnBlendPlayListener hears
 * each start, preparation, finish and error and can stop the automatic advance by returning true.
 */
package com.melletor.speaker.player.blend;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.speaker.R;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.ImageLoadUtils;
import com.melletor.speaker.view.TimerImageView;
import com.melletor.speaker.view.imageplay.BannerView;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.base.BaseMediaPlayerListener;
import mediaplayer.widgets.JungleMediaPlayer;

public class VideoAndPicPlayView extends RelativeLayout {

    private Context mContext = null;

    private View parentView = null;

    private BannerView mBannerView;

    private FrameLayout mVideoContainer;

    private JungleMediaPlayer mJungleMediaPlayer;

    private TimerImageView mTimerImageView;

    /**
     * Private copy of the list given to startPlay; curPlayIndex indexes it, and getCurPlayMedia
     * reads it by the banner's current page.
     */
    private List<MediaInfor> dataList = new ArrayList<MediaInfor>();

    /**
     * Item last handed to the player by playMediaDo; the listener receives it on prepare, finish
     * and error, and getCurPlayMedia overwrites it from whichever view it consults.
     */
    private MediaInfor curPlayMedia = null;

    /**
     * While this is non-null, completion and error go to rePlayPauseMedia instead of advancing,
     * and seekWhenRestart seeks once to its saved position and then clears it.
     */
    private MediaInfor curPauseMedia = null;

    /**
     * Per startPlay's branches, 0 is the photo slideshow, 1 is video only and 2 is blended video
     * and pictures; any other value makes startPlay only copy the list and reset the index.
     */
    private int mediaCollectType = 0;

    /**
     * Set only in video mode, where it is true exactly when the list holds one item, and passed to
     * the player's start; blend mode reuses whatever value was left.
     */
    private boolean isLoopPlay = false;

    private DevShowAreanBean mDevShowAreanBean;

    private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;

    /**
     * Index of the next item to start, not of the one showing, because each play method steps it
     * right after starting; this is why getCurPosition subtracts one.
     */
    private int curPlayIndex = 0;

    public VideoAndPicPlayView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoAndPicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoAndPicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnBlendPlayListener(BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener) {
        this.mOnBlendPlayListener = mOnBlendPlayListener;
    }

    private void initViews(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        parentView = inflater.inflate(R.layout.layout_video_and_pic_player, this, true);
        mVideoContainer = parentView.findViewById(R.id.video_player_container);
        mBannerView = parentView.findViewById(R.id.banner_image);
        mTimerImageView = parentView.findViewById(R.id.timer_play_image);
        // A picture's timer ending advances playback only in blend mode; in the other modes it
        // does nothing here.
        mTimerImageView.setOnImagePlayListener(new TimerImageView.OnImagePlayListener() {
            @Override
            public void onPlayFinish() {
                // blend play
                if (mediaCollectType == 2) {
                    playBlendNext();
                }
            }
        });
    }

    private void hideImage() {
        mTimerImageView.setVisibility(GONE);
    }

    private void showImage() {
        mTimerImageView.setVisibility(VISIBLE);
    }

    public void setMediaCollectType(int mediaCollectType) {
        this.mediaCollectType = mediaCollectType;
    }

    public void setDevAreanPos(DevShowAreanBean mDevShowAreanBean) {
        this.mDevShowAreanBean = mDevShowAreanBean;
    }

    /**
     * The position argument goes to the player only; a visible banner is restarted at the page it
     * already shows.
     */
    public void seek(int position) {
        if (mBannerView != null && mBannerView.isShown()) {
            int curPosition = mBannerView.getCurrentPosition();
            mBannerView.play(curPosition);
        }

        if (mJungleMediaPlayer != null) mJungleMediaPlayer.seekTo(position);
    }

    /**
     * Unlike seek(int), the banner is moved to bannerPosition; the player, if it exists, seeks to
     * mediaPosition either way.
     */
    public void seek(int bannerPosition, int mediaPosition) {
        if (mBannerView != null && mBannerView.isShown()) {
            mBannerView.play(bannerPosition);
        }

        if (mJungleMediaPlayer != null) {
            mJungleMediaPlayer.seekTo(mediaPosition);
        }
    }

    /**
     * The player is built once, with the area bean set at that moment, and reused afterwards;
     * every call empties the container and re-adds the player, so it is the container's only
     * child.
     */
    private void initVideoView() {
        if (mJungleMediaPlayer == null) {
            mJungleMediaPlayer = new JungleMediaPlayer(mContext);
            mJungleMediaPlayer.initView(mContext, mDevShowAreanBean);

            mJungleMediaPlayer.addPlayerListener(new BaseMediaPlayerListener() {
                @Override
                public void onFinishLoading(MediaPlayer player) {
                    // The listener hears of preparation before any resume seek, and media marked
                    // isPausePushMedia skip that seek.
                    if (mOnBlendPlayListener != null) {
                        mOnBlendPlayListener.onPrepared(curPlayMedia);
                    }

                    if (curPlayMedia != null && !curPlayMedia.isPausePushMedia()) {
                        seekWhenRestart();
                    }
                }

                @Override
                public void onLoading() {
                }

                public void onPaused() {
                }

                public void onResumed() {
                }

                public void onStopped() {
                }

                @Override
                public void onSeekComplete() {
                }

                @Override
                public void onLoadFailed() {
                    onPlayErrorDo();
                }

                @Override
                public void onStartSeek() {
                }

                @Override
                public void onStartPlay() {
                }

                @Override
                public void onPlayComplete() {
                    onPlayCompeleteDo();
                }

                @Override
                public void onError(int what, boolean show, String msg) {
                    onPlayErrorDo();
                }

                @Override
                public void onInfo(MediaPlayer player, int what) {
                    // The picture is torn down and hidden only once the first video frame renders,
                    // so in blend mode the previous image stays on top until the video is visible.
                    if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                        mTimerImageView.destroyPlay();
                        hideImage();
                    }
                }
            });
        }

        mVideoContainer.setVisibility(VISIBLE);
        mVideoContainer.removeAllViews();
        mVideoContainer.addView(mJungleMediaPlayer);
    }

    private void hideVideoView() {
        if (mVideoContainer != null && mVideoContainer.isShown()) {
            mVideoContainer.removeAllViews();
            mVideoContainer.setVisibility(GONE);
        }
    }

    /**
     * A null list keeps the previous items, yet in photo mode the banner still receives the
     * argument itself rather than dataList.
     */
    public void startPlay(List<MediaInfor> list) {
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
        }

        // Every start begins again from the first item.
        curPlayIndex = 0;

        if (mediaCollectType == 0) {// photo play
            mBannerView.setVisibility(VISIBLE);
            hideVideoView();
            mTimerImageView.setVisibility(GONE);

            mBannerView.setOnBlendPlayListener(mOnBlendPlayListener);
            mBannerView.setDataList(list);
            mBannerView.setViewFactory(new BannerView.ViewFactory() {
                @Override
                public View create(Object obj, final int position, ViewGroup container) {
                    ImageView imageView = new ImageView(container.getContext());
                    MediaInfor mInfor = (MediaInfor) obj;
                    ImageLoadUtils.loadImage(mContext, mInfor, imageView, mDevShowAreanBean);
                    return imageView;
                }
            });

            mBannerView.start();
        }
        // video play
        else if (mediaCollectType == 1) {
            mBannerView.setVisibility(GONE);
            mTimerImageView.setVisibility(GONE);
            initVideoView();

            if (dataList.size() == 1) isLoopPlay = true;
            else isLoopPlay = false;

            // dataList must hold at least one item here, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            playVideoNext();
        }

        // blend play
        else if (mediaCollectType == 2) {
            playBlendNext();
        }
    }

    /**
     * With three items the starts run at index 0, 1, 2, 0 and so on; the listener gets the index
     * of the item just started, before the step.
     */
    private void playVideoNext() {
        MediaInfor mInfor = dataList.get(curPlayIndex);
        playMediaDo(mInfor);

        if (mOnBlendPlayListener != null) {
            mOnBlendPlayListener.onPlayStart(curPlayIndex, mInfor);
        }

        curPlayIndex++;
        if (curPlayIndex >= dataList.size()) {
            curPlayIndex = 0;
        }
    }

    private void playMediaDo(MediaInfor mInfor) {
        // Recorded before the player starts, so that callbacks from this load report this item.
        curPlayMedia = mInfor;
        mJungleMediaPlayer.setVideoURI(mInfor);
        mJungleMediaPlayer.start(isLoopPlay);
    }

    private void playBlendNext() {
        // Same precondition as playVideoNext: an empty dataList throws here.
        MediaInfor mInfor = dataList.get(curPlayIndex);

        if (mOnBlendPlayListener != null) {
            mOnBlendPlayListener.onPlayStart(curPlayIndex, mInfor);
        }

        // The type is taken from the local path; an item that is neither video nor picture only
        // triggers the listener call and the index step.
        if (FileUtils.isVideo(mInfor.getUrlByLocal())) {
            mBannerView.setVisibility(GONE);
            // The TimerImageView stays visible here; the player's rendering-start callback hides
            // it.
            initVideoView();
            playMediaDo(mInfor);
        } else if (FileUtils.isPicture(mInfor.getUrlByLocal())) {
            // Emptying the container hides the video, while mJungleMediaPlayer keeps its reference
            // for the next video item.
            hideVideoView();
            // show photo
            mTimerImageView.loadImage(mInfor, mDevShowAreanBean);
            showImage();
        }

        curPlayIndex++;
        if (curPlayIndex >= dataList.size()) {
            curPlayIndex = 0;
        }
    }

    /**
     * True whenever any item was loaded, whatever its type.
     */
    public boolean isHasVideoPlay() {
        if (dataList != null && dataList.size() > 0) return true;
        return false;
    }

    /**
     * Once the player exists its answer wins, even in photo mode; the banner is consulted only
     * while no video player has been created.
     */
    public boolean isPlaying() {
        if (mJungleMediaPlayer != null) return mJungleMediaPlayer.isPlaying();
        if (mBannerView != null) return mBannerView.isRunning();
        return false;
    }

    /**
     * Order matters: a pending paused item comes first. After that the listener can consume the
     * error by returning true, and only otherwise does playback advance according to the mode.
     */
    private void onPlayErrorDo() {
        if (curPauseMedia != null) {
            rePlayPauseMedia();
            return;
        }

        if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayError(curPlayMedia)) {
            return;
        }

        if (mediaCollectType == 1) {
            playVideoNext();
        } else if (mediaCollectType == 2) {
            playBlendNext();
        }
    }

    /**
     * Follows the same order as onPlayErrorDo, but asks onPlayFinish, passing null as its second
     * argument.
     */
    private void onPlayCompeleteDo() {
        if (curPauseMedia != null) {
            rePlayPauseMedia();
            return;
        }

        if (mOnBlendPlayListener != null && mOnBlendPlayListener.onPlayFinish(curPlayMedia, null)) {
            return;
        }

        if (mediaCollectType == 1) {
            playVideoNext();
        } else if (mediaCollectType == 2) {
            playBlendNext();
        }
    }

    /**
     * Returns 0 unless the player is playing at this moment, so a paused video reports no
     * duration.
     */
    public long getDuration() {
        if (mJungleMediaPlayer != null && mJungleMediaPlayer.isPlaying()) return mJungleMediaPlayer.getDuration();
        return 0;
    }

    /**
     * The sources are checked in order and the last match wins: the banner page, then the player's
     * current media, then a visible picture.
     */
    public MediaInfor getCurPlayMedia() {
        if (mBannerView != null && mBannerView.isShown()) {
            curPlayMedia = dataList.get(mBannerView.getViewPager().getCurrentItem());
        }

        if (mJungleMediaPlayer != null) {
            curPlayMedia = mJungleMediaPlayer.getCurPlayMedia();
        }

        if (mTimerImageView != null && mTimerImageView.isShown()) {
            curPlayMedia = mTimerImageView.getCurMedia();
        }

        return curPlayMedia;
    }

    /**
     * Units differ by source: a playback position from the player while it plays, otherwise the
     * banner's page index; -1 comes only when neither view exists.
     */
    public int getCurSeek() {
        if (mJungleMediaPlayer != null && mJungleMediaPlayer.isPlaying()) {
            return mJungleMediaPlayer.getCurrentPosition();
        }

        if (mBannerView != null) {
            return mBannerView.getViewPager().getCurrentItem();
        }

        return -1;
    }

    /**
     * Outside the banner this undoes curPlayIndex's step. After the item at index 1 starts, the
     * index is 2 and 1 is returned. After the last item wraps the index to 0, 0 is returned.
     */
    public int getCurPosition() {
        if (mBannerView != null && mBannerView.isShown()) {
            return mBannerView.getCurrentPosition();
        }

        if (curPlayIndex == 0) return curPlayIndex;

        return curPlayIndex - 1;
    }

    /**
     * The views keep their visibility and curPlayIndex is not reset; the destroyed player stays
     * referenced, so a later initVideoView reuses that same object.
     */
    public void stopPlay() {
        if (mBannerView != null) {
            mBannerView.stop();
        }

        if (mTimerImageView != null) {
            mTimerImageView.destroyPlay();
        }

        if (mJungleMediaPlayer != null) {
            mJungleMediaPlayer.destroy();
        }
    }

    /**
     * Seeks only to a positive saved position, and clears curPauseMedia even when no player
     * exists, so the resume happens at most once.
     */
    private void seekWhenRestart() {
        if (curPauseMedia != null) {
            if (mJungleMediaPlayer != null) {
                int seekTime = curPauseMedia.getCurSeek();

                if (seekTime > 0) mJungleMediaPlayer.seekTo(seekTime);
            }

            curPauseMedia = null;
        }

    }

    public void rePlayPauseMedia() {
        if (curPauseMedia != null) {

        }
    }

}
