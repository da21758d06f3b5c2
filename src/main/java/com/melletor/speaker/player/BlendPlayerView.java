/*
 * Plays a mixed list of pictures and videos in a ViewPager-based banner. startPlay turns each
 * MediaInfor into an ImageSubView or VideoSubView, hands the list to a new HBannerImp, picks a
 * page transformer from the first item, and starts playback. The controls (seek, pause, next,
 * previous, progress queries) find the current sub-view by subtracting one from the pager's
 * current item and clamping at zero, then call that sub-view or the banner. The listener, device
 * area and image flag must be set before startPlay, because they are copied into each sub-view as
 * it is built. Both stop and every new startPlay destroy the old sub-views and banner first.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lake.banner.transformer.AccordionTransformer;
import lake.banner.transformer.AlphaPageTransformer;
import lake.banner.transformer.BackgroundToForegroundTransformer;
import lake.banner.transformer.CubeInTransformer;
import lake.banner.transformer.CubeOutTransformer;
import lake.banner.transformer.DefaultTransformer;
import lake.banner.transformer.DepthPageTransformer;
import lake.banner.transformer.FadeOutTransformation;
import lake.banner.transformer.FlipHorizontalTransformer;
import lake.banner.transformer.FlipVerticalTransformer;
import lake.banner.transformer.ForegroundToBackgroundTransformer;
import lake.banner.transformer.RotateDownTransformer;
import lake.banner.transformer.RotateUpTransformer;
import lake.banner.transformer.ScaleInOutTransformer;
import lake.banner.transformer.StackTransformer;
import lake.banner.transformer.TabletTransformer;
import lake.banner.transformer.ZoomInTransformer;
import lake.banner.transformer.ZoomOutSlideTransformer;
import lake.banner.transformer.ZoomOutTranformer;
import lake.banner.view.BannerViewPager;
import lake.hbanner.HBanner;
import lake.hbanner.HBannerImp;
import lake.hbanner.ImageSubView;
import lake.hbanner.SubView;
import lake.hbanner.VideoSubView;

public class BlendPlayerView extends RelativeLayout {
    private final static String TAG = "BlendPlayerView";
    private Context mContext = null;
    private View parentView = null;
    private BannerViewPager viewPager = null;
    private HBanner hBanner = null;
    private ImageView ivCover = null;

    /**
     * Sub-views built by startPlay, in list order; index i here is looked up from pager item i + 1
     * by the methods below.
     */
    private List<SubView> data = new ArrayList<>();
    private List<MediaInfor> curPushList = new ArrayList<>();

    private DevShowAreanBean mDevShowAreanBean;

    /**
     * Read once in initViews; startPlay builds video sub-views only when this equals "0", "1" or
     * "3".
     */
    private String decodeType = "";
    /**
     * Passed to every VideoSubView as its play offset.
     */
    private int imgShowTimeWhenPlayVideo = 100;
    private boolean ifHasImageMedia = false;
    /**
     * Duration in milliseconds that the replacement Scroller uses for every page scroll.
     */
    private final int SCROLL_TIME = 1200;
    /**
     * Index into mPageTransformers, taken from the first media item of the list given to
     * startPlay.
     */
    private int switchingeffect = 0;
    private boolean isPlaying = false;
    private boolean isFromMips = false;

    private OnBlendPlayListener mOnBlendPlayListener = null;

    /**
     * Callbacks handed to every sub-view at build time; setting a new listener after startPlay
     * does not reach sub-views already built.
     */
    public interface OnBlendPlayListener {
        boolean onPlayFinish(MediaInfor mInfor, Bitmap endImg);

        boolean onPlayError(MediaInfor mInfor);

        void onPlayProgress(int duration, int curPosition);

        void onPlayStart(int duration, MediaInfor mInfor);

        void onPrepared(MediaInfor mInfor);
    }

    /**
     * Takes effect only for sub-views built by the next startPlay.
     */
    public void setOnBlendPlayListener(OnBlendPlayListener onBlendPlayListener) {
        this.mOnBlendPlayListener = onBlendPlayListener;
    }

    private void initViews(Context context) {
        this.mContext = context;
        // With attachToRoot true the layout is added to this view and this view is returned, so
        // the later lookups search its children.
        parentView = LayoutInflater.from(context).inflate(R.layout.view_blend_player, this, true);
        decodeType = LocalDataEntity.newInstance(this.mContext).getDecodeType();
        ivCover = parentView.findViewById(R.id.iv_video_cover);
        initViewPager();
    }

    private void initViewPager() {
        // Guarded so the lookup, offscreen limit and scroller replacement happen once, although
        // startPlay calls this on every run.
        if (viewPager == null) {
            viewPager = parentView.findViewById(R.id.banner_viewPager);
            // The pager keeps two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            setViewPagerDuration();
        }
    }


    public ImageView getIvCover() {
        return ivCover;
    }

    public void seek(int index, int seek, VideoSubView.OnSeekFinishListener listener) {
        // Pager items 0 and 1 both map to data index 0; item 3 maps to index 2. If index differs
        // from the current one, the banner is moved there and the seek offset is not applied. The
        // seek and the listener are applied only when that index is already showing and is a
        // video.
        int pos = viewPager.getCurrentItem() - 1;
        if (pos <= 0) pos = 0;

        // An empty data list or a null banner throws inside the try and is only printed.
        try {
            if (pos != index) {
                hBanner.setPosition(index);
            } else {
                SubView v = data.get(pos);
                if (v instanceof VideoSubView) {
                    ((VideoSubView) v).seek(seek);
                    ((VideoSubView) v).setOnSeekFinishListener(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the banner to index first when it is not current, then replays; with no banner nothing
     * is done.
     */
    public void restartAllPlay(int index) {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos <= 0) pos = 0;
        if (pos != index && hBanner != null) {
            hBanner.setPosition(index);
        }

        if (hBanner != null) {
            hBanner.rePlay();
        }
    }


    public void playNext(int index) {
        // Index 0 never repositions the banner; a larger index moves the banner there before
        // showNext is called.
        if (index > 0) {
            int pos = viewPager.getCurrentItem() - 1;
            if (pos <= 0) pos = 0;

            if (pos != index && hBanner != null) {
                hBanner.setPosition(index);
            }
        }
        if (hBanner != null)
            hBanner.showNext(true);
    }


    public void playNext() {
        if (hBanner != null)
            hBanner.showNext(true);
    }

    public void playLast() {
        // Steps back one from the current data index, clamped at 0: pager item 3 gives index 2,
        // then 1, and the banner is set to 1 before showNext.
        int pos = viewPager.getCurrentItem() - 1;
        pos = pos - 1;
        if (pos < 0) pos = 0;

        if (hBanner != null)
            hBanner.setPosition(pos);

        if (hBanner != null)
            hBanner.showNext(true);
    }

    /**
     * Only a video sub-view is paused; an image at the current index is left as it is.
     */
    public void pause() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;

        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                ((VideoSubView) v).pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same index mapping as pause, acting only on a video sub-view.
     */
    public void startWhenSeek() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;

        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                ((VideoSubView) v).startWhenSeek();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when data is empty (the failed get is caught) or the sub-view is of neither
     * kind.
     */
    public MediaInfor getCurPlayMedia() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;

        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                return ((VideoSubView) v).getCurPlayMedia();
            } else if (v instanceof ImageSubView) {
                return ((ImageSubView) v).getCurPlayMedia();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for an image or when there is nothing to play.
     */
    public long getDuration() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;

        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                return ((VideoSubView) v).duration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * For a video this is its playback position cast to int; otherwise the data index itself is
     * returned.
     */
    public int getCurrentPosition() {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;
        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                return (int) ((VideoSubView) v).getCurPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    /*
     *  获取当前播放的视频位置
     * */
    public int getCurIndex() {
        // Not clamped, so pager item 0 gives -1 here, unlike the other lookups.
        return viewPager.getCurrentItem() - 1;
    }

    /**
     * Read only by startPlay, and only for videos in lists of more than one item.
     */
    public void setIfHasImageMedia(boolean ifHasImageMedia) {
        this.ifHasImageMedia = ifHasImageMedia;
    }

    public void startPlay(List<MediaInfor> curPushList) {
        // Tears down the previous run first, so two calls to startPlay never mix old and new
        // sub-views.
        reset();
        initViewPager();
        // A null or empty list leaves the view stopped with isPlaying false.
        if (curPushList == null || curPushList.size() == 0) {
            stop();
            return;
        }

        // Always null here because reset released it, so each run gets a fresh HBannerImp.
        if (hBanner == null) {
            hBanner = new HBannerImp(mContext, viewPager);
        }

        for (int i = 0; i < curPushList.size(); i++) {
            MediaInfor mInfor = curPushList.get(i);
            // Stores each item's list position on the MediaInfor itself.
            mInfor.setCurPosition(i);
            if (i == 0) {
                switchingeffect = mInfor.getSwitchingeffect();
            }

            // An item that passes neither check is skipped, so data can be shorter than the list:
            // for picture, skipped item, video, data has two entries and the video sits at index 1
            // with curPosition 2.
            if (FileUtils.isPicture(mInfor.getMediaUrl())) {
                data.add(new ImageSubView.Builder(mContext)
                        .media(mInfor)
                        .setDevAreanPos(mDevShowAreanBean)
                        .duration(mInfor.getSwitchingtime())
                        .listener(mOnBlendPlayListener)
                        .build());
            } else if (FileUtils.isVideo(mInfor.getMediaUrl()) && (decodeType.equals("0") || decodeType.equals("1") || decodeType.equals("3"))) {
                // A lone video loops and gets false for the image flag; in a longer list it does
                // not loop and gets ifHasImageMedia.
                if (curPushList.size() == 1) {
                    data.add(new VideoSubView.Builder(mContext)
                            .media(mInfor)
                            .isLoop(true)
                            .setDevAreanPos(mDevShowAreanBean)
                            .decodeType(decodeType)
                            .ifHasImageMedia(false)
                            .listener(mOnBlendPlayListener)
                            .playOffset(imgShowTimeWhenPlayVideo)
                            .isSub(false)
                            .build());
                } else {
                    data.add(new VideoSubView.Builder(mContext)
                            .media(mInfor)
                            .isLoop(false)
                            .setDevAreanPos(mDevShowAreanBean)
                            .decodeType(decodeType)
                            .ifHasImageMedia(ifHasImageMedia)
                            .listener(mOnBlendPlayListener)
                            .playOffset(imgShowTimeWhenPlayVideo)
                            .isSub(false)
                            .build());
                }
            }
        }

        // Clears the caller's list, since this parameter hides the field of the same name.
        curPushList.clear();
        hBanner.sources(data);
        setSwitchingeffect();

        // The banner's first play argument is false only when exactly one sub-view was built.
        if (data.size() == 1) {
            hBanner.play(false, true);
        } else {
            hBanner.play(true, true);
        }

        isPlaying = true;
    }


    /**
     * Copied into each sub-view during startPlay; later calls affect only the next run.
     */
    public void setDevAreanPos(DevShowAreanBean DevAreanPos) {
        this.mDevShowAreanBean = DevAreanPos;
    }

    /**
     * Replaces ViewPager's private mScroller by reflection; if the field is missing or
     * inaccessible the error is printed and the pager keeps its own scroller.
     */
    private void setViewPagerDuration() {
        try {
            //通过Java反射来修改mScroller的值
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            //传入一个加速插值器
            mScroller.set(viewPager, getScroller(SCROLL_TIME));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取ViewPager的Scroller
     */
    private Scroller getScroller(final int smoothDuration) {
        // The AccelerateInterpolator makes each page switch start slowly and speed up over the
        // fixed duration.
        return new Scroller(mContext, new AccelerateInterpolator()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                //忽略传入的时长，使用固定的smoothDuration
                super.startScroll(startX, startY, dx, dy, smoothDuration);
            }
        };
    }

    public void addPushMedias(List<MediaInfor> showAreanPoss) {
    }

    public void setFromMips(boolean mipsEvent) {
        this.isFromMips = mipsEvent;
    }

    /**
     * 是否播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Each sub-view is destroyed before the list is cleared, and the banner is released and
     * nulled, so methods guarded by hBanner != null do nothing until the next startPlay.
     */
    private void reset() {

        if (data != null && data.size() > 0) {

            for (int i = 0; i < data.size(); i++) {
                SubView v = data.get(i);
                if (v instanceof VideoSubView) {
                    ((VideoSubView) v).destroy();
                } else if (v instanceof ImageSubView) {
                    ((ImageSubView) v).destroy();
                }
            }
            data.clear();
        }

        if (hBanner != null) {
            hBanner.release();
            hBanner = null;

        }

    }

    /**
     * Clears isPlaying only after teardown, so isPlaying stays true if reset throws.
     */
    public void stop() {
        reset();
        isPlaying = false;
    }

    /**
     * Asks the banner, not the pager; -1 means nothing is started or stop was called.
     */
    public int getCurPosition() {
        if (hBanner != null)
            return hBanner.getPosition();
        else
            return -1;
    }

    /**
     * Hands the media to whichever sub-view is current; the data list itself is not changed.
     */
    public void playPushMedia(MediaInfor mInfor) {
        int pos = viewPager.getCurrentItem() - 1;
        if (pos < 0) pos = 0;

        try {
            SubView v = data.get(pos);
            if (v instanceof VideoSubView) {
                ((VideoSubView) v).playPushMedia(mInfor);
            } else if (v instanceof ImageSubView) {
                ((ImageSubView) v).playPushMedia(mInfor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScaleModel(int model) {
    }

    public void setVideoRotation(float degree) {

    }


    /**
     * Scans for the clamped current index and stops there; only a video sub-view at that index is
     * acted on.
     */
    public void rePlayPauseMedia() {

        for (int i = 0; i < data.size(); i++) {
            if (Math.max(viewPager.getCurrentItem() - 1, 0) == i) {
                SubView v = data.get(i);
                if (v instanceof VideoSubView) {
                    ((VideoSubView) v).rePlayPauseMedia();
                }
                break;
            }
        }

    }

    public boolean isHasVideoPlay() {
        // True whenever any sub-view exists, image ones included.
        return data != null && data.size() > 0;
    }

    /**
     * Each constructor ends with initViews, so the layout, decode type and pager are ready once
     * construction finishes.
     */
    public BlendPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public BlendPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BlendPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Filled in a fixed order by setSwitchingeffect; a transformer's position in this list is its
     * switching effect number.
     */
    private List<ViewPager.PageTransformer> mPageTransformers = new ArrayList<>();

    private void setSwitchingeffect() {
        // Rebuilt on every startPlay, so each run uses new transformer instances.
        mPageTransformers.clear();
        mPageTransformers.add(new DefaultTransformer());
        mPageTransformers.add(new FadeOutTransformation());//渐变
        mPageTransformers.add(new AccordionTransformer());//手风琴
        mPageTransformers.add(new BackgroundToForegroundTransformer());
        mPageTransformers.add(new ForegroundToBackgroundTransformer());
        mPageTransformers.add(new CubeInTransformer());//立体旋转
        mPageTransformers.add(new CubeOutTransformer());
        mPageTransformers.add(new DepthPageTransformer());//放大缩小
        mPageTransformers.add(new FlipHorizontalTransformer());//减慢翻转
        mPageTransformers.add(new FlipVerticalTransformer());
        mPageTransformers.add(new RotateDownTransformer());//旋转
        mPageTransformers.add(new RotateUpTransformer());
        mPageTransformers.add(new ScaleInOutTransformer());//放大缩小
        mPageTransformers.add(new StackTransformer());
        mPageTransformers.add(new TabletTransformer());
        mPageTransformers.add(new ZoomInTransformer());
        mPageTransformers.add(new ZoomOutTranformer());
        mPageTransformers.add(new ZoomOutSlideTransformer());
        mPageTransformers.add(new AlphaPageTransformer());//透明度

        for (int i = 0; i < mPageTransformers.size(); i++) {
            // switchingeffect must lie in 0 to 18 for these 19 transformers, for example 1 selects
            // FadeOutTransformation and 18 AlphaPageTransformer; a value outside that range makes
            // get throw out of startPlay. The true argument has the pager draw pages from last to
            // first.
            viewPager.setPageTransformer(true, mPageTransformers.get(switchingeffect));
        }
    }
}
