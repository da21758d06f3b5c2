/*
 * Shows one still image in the banner for a fixed time, then asks the banner to advance. The
 * Builder picks one of two sources: a media item, which is loaded in onPrepare through
 * ImageLoadUtils, or a drawable resource, which is set at once. In onShowStart the view calls
 * pause(0) on the banner and starts a countdown; when the countdown finishes it calls
 * showNext(true). onShowFinish and onDestroy stop that countdown. The timer, isCanceled and
 * curPosition are shared by the start and stop helpers.
 */
package lake.hbanner;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.GlideApp;
import com.melletor.speaker.MyApplication;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.ImageLoadUtils;

import java.io.File;

public class ImageSubView extends ShowView {
   private final String TAG = "IMAGE";
   private MediaInfor curPauseMedia;

   private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;
   private MediaInfor mediaInfor;
   private DevShowAreanBean mDevShowAreanBean = null;
   private boolean isPlaying = false;
   private HBanner hBanner = null;
   private CountDownTimer mCountDownTimer = null;
   /**
    * Holds the milliseconds remaining at the last tick, not the time elapsed, and stopDelayTime
    * resets it to 0.
    */
   private long curPosition = 0;
   /**
    * Guards onFinish so that a stopped timer does not advance the banner; startDelayTime clears it
    * just before starting a new timer.
    */
   private boolean isCanceled = false;
   ImageView imageView;
   /**
    * Display time in milliseconds; the Builder defaults it to 8000.
    */
   long duration;

   /**
    * This constructor puts the drawable on both the visible view and the preview cover right away.
    */
   private ImageSubView(Context context, int resId, long duration, DevShowAreanBean mDevShowAreanBean) {
      super(context);
      this.duration = duration;
      this.mDevShowAreanBean = mDevShowAreanBean;
      imageView = new ImageView(context);
      imageView.setImageResource(resId);

      mImageCache.setImageResource(resId);
      mContext = context;
   }

   /**
    * This constructor loads the file through its file URI into both views; mContext keeps the
    * value the superclass constructor set.
    */
   private ImageSubView(Context context, ImageView.ScaleType scaleType, File file, long duration) {
      super(context);
      this.duration = duration;
      imageView = new ImageView(context);
      imageView.setScaleType(scaleType);
      mImageCache.setScaleType(scaleType);
      initByFile(file);
   }

   /**
    * This constructor draws nothing yet; the image is loaded later, in onPrepare.
    */
   private ImageSubView(Context context, MediaInfor mediaInfor, BlendPlayerView.OnBlendPlayListener listener, long duration, DevShowAreanBean mDevShowAreanBean) {
      super(context);
      this.duration = duration;
      this.mDevShowAreanBean = mDevShowAreanBean;
      this.mediaInfor = mediaInfor;
      this.mOnBlendPlayListener = listener;
      mContext = context;
      imageView = new ImageView(context);
   }


   /**
    * Any running timer is stopped first, so each view has at most one live countdown. With
    * duration 8000 and a 500 ms interval, onTick fires about every half second before onFinish.
    */
   private void startDelayTime() {
      stopDelayTime();
      mCountDownTimer = new CountDownTimer(duration, 500) {
         @Override
         public void onFinish() {
            if (!isCanceled) {
               playNextAuto();
            }
         }

         @Override
         public void onTick(long millisUntilFinished) {
            curPosition = millisUntilFinished;
         }

         @Override
         protected Object clone() throws CloneNotSupportedException {
            return super.clone();
         }
      };
      // Reset after stopDelayTime set it, so that this new timer's onFinish can advance the
      // banner.
      isCanceled = false;
      mCountDownTimer.start();
   }

   /**
    * Sets isCanceled so that onFinish from this timer does nothing, then drops the reference and
    * zeroes the remaining time.
    */
   private void stopDelayTime() {
      if (mCountDownTimer != null) {
         mCountDownTimer.cancel();
      }
      isCanceled = true;
      mCountDownTimer = null;
      curPosition = 0;
   }

   /**
    * Restarts the countdown at the full duration: after 3 s of an 8 s image, a fresh 8 s begins.
    */
   public void resetDelay() {
      stopDelayTime();
      startDelayTime();
   }

   @Override
   public void onPrepare(int position) {
      isPlaying = true;
      ImageLoadUtils.loadImage(mContext, mediaInfor, imageView, mDevShowAreanBean);
   }

   @Override
   public void onShowStart(Context context, HBanner hBanner, int position) {
      super.onShowStart(context, hBanner, position);
      this.hBanner = hBanner;
      // The banner is paused with 0, and then this view's own countdown starts; that countdown
      // later calls showNext(true).
      hBanner.pause(0);
      startDelayTime();
      if (mOnBlendPlayListener != null) {
         mOnBlendPlayListener.onPlayStart(position, mediaInfor);
      }
   }

   @Override
   public boolean onShowFinish() {
      isPlaying = false;
      stopDelayTime();
      return false;
   }

   @Override
   public void onDestroy() {
      stopDelayTime();
   }

   @Override
   public void clearImage(int screenshot) {
      if (imageView != null) {
         GlideApp.with(mContext).clear(imageView);
      }
      if (mImageCache != null) {
         GlideApp.with(mContext).clear(mImageCache);
      }

   }

   /**
    * Only the banner captured in onShowStart can be advanced; before the first show hBanner is
    * null and nothing happens.
    */
   private void playNextAuto() {
      if (hBanner != null) {
         hBanner.showNext(true);
      }

   }

   @Override
   public boolean isPlaying() {
      return isPlaying;
   }

   @Override
   public void pausePlay() {

   }

   public MediaInfor getCurPlayMedia() {
      return mediaInfor;
   }

   /**
    * Clears Glide's memory cache for the whole application, not just this view, and then requests
    * garbage collection.
    */
   public void destroy() {
      GlideApp.get(MyApplication.getContext()).clearMemory();
      System.gc();
   }

   private void initByFile(File file) {
      imageView.setImageURI(Uri.fromFile(file));
      mImageCache.setImageURI(Uri.fromFile(file));
   }

   @Override
   public long duration() {
      return duration;
   }

   @Override
   public long getCurPosition() {
      return curPosition;
   }

   @Override
   public View getView() {
      return imageView;
   }

   @Override
   public void playPushMedia(MediaInfor playMedia) {
      this.curPauseMedia = playMedia;
      ImageLoadUtils.loadImage(mContext, playMedia, imageView, mDevShowAreanBean);
   }


   @Override
   public MediaInfor getMedia() {
      return mediaInfor;
   }

   @Override
   public void setMediaInfor(MediaInfor mediaInfor) {
      this.mediaInfor = mediaInfor;
   }

   public ImageView getImageView(){
      return  imageView;
   }

   public static final class Builder {
      private Context context;
      private MediaInfor mediaInfor;
      private long duration;
      private int resId;
      private DevShowAreanBean mDevShowAreanBean;
      private BlendPlayerView.OnBlendPlayListener mOnBlendPlayListener;

      public Builder(Context context) {
         this.context = context;
         this.mediaInfor = null;
         duration = 8000;
      }

      public Builder media(MediaInfor mediaInfor) {
         this.mediaInfor = mediaInfor;
         return this;
      }

      public Builder resId(int resId) {
         this.resId = resId;
         return this;
      }


      public Builder setDevAreanPos(DevShowAreanBean devShowAreanBean) {
         this.mDevShowAreanBean = devShowAreanBean;
         return this;
      }



      public Builder listener(BlendPlayerView.OnBlendPlayListener listener) {
         this.mOnBlendPlayListener = listener;
         return this;
      }

      public Builder duration(long duration) {
         this.duration = duration;
         return this;
      }


      /**
       * Rejects a builder that has neither source; when both are set, the media item wins and
       * resId is ignored.
       */
      public ImageSubView build() {
         if (mediaInfor == null && resId == 0)
            throw new IllegalArgumentException("image must be have one drawable source!");
         if (mediaInfor != null) {
            return new ImageSubView(context, mediaInfor, mOnBlendPlayListener, duration, mDevShowAreanBean);
         } else {
            return new ImageSubView(context, resId, duration, mDevShowAreanBean);
         }
      }
   }

}
