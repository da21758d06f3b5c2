/*
 * Shows a looping slideshow of images by alternating two full-size ImageViews stacked in this
 * layout. setImages clears any old state, adds the two views and calls start, which loads the
 * first image into the upper view. A Handler then fires MSG_SWITCH_IMAGE after each image's own
 * switching time. Its callback swaps which view is incoming and which is outgoing, and playImage
 * fades the outgoing view out while the next image is loaded and faded into the incoming one, then
 * schedules the next switch. destroyPlay cancels pending switches, clears Glide loads and resets
 * the state.
 */
package com.melletor.speaker.player;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lake.hbanner.RotateTransformation;

public class ImageSlideShowView extends RelativeLayout  {
    private Context mContext;
    private List<MediaInfor> mediaInfors;
    private MediaInfor curPlayMedia;
    /**
     * Position of the next image to show, not the one on screen: it is advanced right after an
     * image is picked, so once the first image shows it is 1.
     */
    private int mCurrImageIndex =0;
    private List<ImageView> mImageViews;
    /**
     * Delay in milliseconds before the next switch. Each image's switching time overwrites it
     * before that switch is scheduled, so 3 s only stands until the first image is loaded.
     */
    private int mSwitchIntervalTime = 3*1000;
    private final static int MSG_SWITCH_IMAGE = 100;
    /**
     * Indices (0 or 1) into mImageViews of the view fading in and the view fading out; the out
     * index starts at 0 and both are swapped on every switch message.
     */
    private int mInViewIndex;
    private int mOutViewIndex;
    private boolean isPlaying = false;
    public ImageSlideShowView(Context context) {
        this(context, null);
    }

    public ImageSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mediaInfors= new ArrayList<>();
        curPlayMedia = null;
    }

    public void setSwitchIntervalTime(int switchIntervalTime) {
        mSwitchIntervalTime = switchIntervalTime;
    }

    /**
     * Replaces the whole playlist and starts playing at once. The list must hold at least one
     * item, because start shows item 0 unconditionally; with exactly one item it is shown and no
     * switch is ever scheduled. The given context replaces the constructor's for view creation and
     * Glide.
     */
    public void setImages(List<MediaInfor> imagePaths, Context context) {
        mContext = context;
        reset();
        this.mediaInfors.addAll(imagePaths);
        mImageViews = new ArrayList<ImageView>();
        ImageView imageView;
        // Both views fill the layout and overlap; the one added second (index 1) is drawn above
        // the first.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);
        mImageViews.add(imageView);
        imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);
        mImageViews.add(imageView);
        addView(mImageViews.get(0));
        addView(mImageViews.get(1));
        start();
        isPlaying = true;
    }
    /**
     * Cancels pending switch messages first so none fires against the emptied lists, then drops
     * the images and views and rewinds to item 0.
     */
    private void reset(){
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mediaInfors!=null) {
            mediaInfors.clear();
        }
        if(mImageViews!=null){
            mImageViews.clear();
        }
        removeAllViews();
        mCurrImageIndex = 0;
        isPlaying = false;
    }
    public void start() {
        // The first image goes into the upper view (index 1); the first switch message flips this
        // to 0, so the second image lands in the lower view while the upper one fades out.
        mInViewIndex=1;
        setInImageResourceAndAnim();
        if (mediaInfors.size() > 1) {
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE, mSwitchIntervalTime);
        }
    }

    private void playImage(){
        ImageView outImageView = mImageViews.get(mOutViewIndex);
        outImageView.startAnimation(createOutAnimation());
        setInImageResourceAndAnim();
        // Scheduled after setInImageResourceAndAnim so the delay is the switching time of the
        // image just loaded.
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE, mSwitchIntervalTime);
    }
    private void setInImageResourceAndAnim(){
        ImageView inImageView = mImageViews.get(mInViewIndex);
        // Wraps to the start after the last item: with three items the order is 0, 1, 2, then the
        // index reaches 3, which is greater than 2, so item 0 is shown again.
        if(mCurrImageIndex>mediaInfors.size()-1){
            mCurrImageIndex = 0;
        }
        curPlayMedia = mediaInfors.get(mCurrImageIndex);
        mCurrImageIndex ++;
        // The item's switching time is used directly as the millisecond delay for the following
        // switch.
        setSwitchIntervalTime(curPlayMedia.getSwitchingtime());
        loadImage(curPlayMedia,inImageView);
        inImageView.startAnimation(createInAnimation());
    }
    /**
     * Bound to the Looper of the thread that constructs the view, so switches run on that thread;
     * returning true marks every message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SWITCH_IMAGE) {
                if(mInViewIndex==0){
                    mInViewIndex = 1;
                    mOutViewIndex = 0;
                }else{
                    mInViewIndex = 0;
                    mOutViewIndex = 1;
                }
                playImage();
            }
            return true;
        }
    });

    private void loadImage(MediaInfor mediaInfor,ImageView imageView){
        //添加图片旋转功能
        int rotate = LocalDataEntity.newInstance(mContext).getRotation();
        // Rotation and show type are reread from stored settings for every image, so a change
        // there takes effect from the next switch.
        int videoShowType = LocalDataEntity.newInstance(mContext).getVideoShowType();
        ViewUtils.doVideoShowType(videoShowType,imageView);
        //使用Glide加载图片
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).error(R.drawable.load_error);
        options.transform(new RotateTransformation(mContext,rotate));
        // Loads a 20% size thumbnail first, falls back to load_error on failure, and cross-fades
        // over 500 ms on top of the view's own fade-in.
        Glide.with(mContext)
                .asDrawable()
                .load(mediaInfor.getUrlByLocal())
                .thumbnail(0.2f)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

    /**
     * Besides everything reset does, it discards the Handler and cancels Glide loads into both
     * views so late results are not drawn.
     */
    public void destroyPlay(){
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if(mImageViews!=null && mImageViews.size()>0){
            for (int i = 0 ;i<mImageViews.size();i++){
                ImageView imageView = mImageViews.get(i);
                if(imageView != null){
                    Glide.with(mContext).clear(imageView);
                }
            }
        }
        reset();
    }

    /**
     * 根据图片尺寸动态设置显示方式
     *
     * @param path
     * @param h9View
     */
    private void setScaleTypeByImageScale(File path, ImageView h9View) {
        // Reads only the file's bounds without decoding pixels, then crops images wider than 4:3
        // and fits the rest: 1920x1080 gives 1.78, so CENTER_CROP; 1024x768 gives exactly 1.33,
        // which is not greater, so FIT_CENTER.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float scale = (float) imageWidth / imageHeight;
        if (scale > (float) 4 / 3)
            h9View.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else
            h9View.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private Animation createOutAnimation(){
        // Fades from opaque to clear over one second, slowing toward the end; fillAfter keeps the
        // view clear afterwards, so the other view stays visible until this one fades back in as
        // the next incoming view.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(1000);
        alpha.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(alpha);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private Animation createInAnimation(){
        // Fades from clear to opaque at a steady rate over one second, the same length as the
        // fade-out, so the two transitions in playImage overlap exactly.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000);
        alpha.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alpha);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * True once a non-empty playlist is loaded; reset and destroyPlay make it false again.
     */
    public boolean isHasPlay(){
        return mediaInfors!=null && mediaInfors.size()>0;
    }
    public boolean isPlaying(){
        return isPlaying;
    }
    /**
     * Returns the position after the image on screen, before wrapping; for example 3 while the
     * last of three images shows.
     */
    public int getCurIndex(){
        return mCurrImageIndex;
    }
    public MediaInfor getCurPlayMedia(){
        return curPlayMedia;
    }
}
