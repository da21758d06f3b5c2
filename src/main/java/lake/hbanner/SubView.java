package lake.hbanner;

import android.content.Context;
import android.view.View;

import com.melletor.lib.bean.MediaInfor;

/**
 * Slide contract for HBanner; durations and positions are in milliseconds.
 */
public interface SubView {
   /**
    * @return getTag的值
    */
   String getTag();

   /**
    * 播放时长(毫秒)
    */
   long duration();

   /**
    * 当前播放位置（毫秒）
    */
   long getCurPosition();

   /**
    * 控件内容视图
    */
   View getView();

   /**
    * 预览图
    */
   View getPreView();


   boolean isPlaying();

   /**
    * 准备工作
    *
    * @param position 位置
    */
   void onPrepare(int position);

   /**
    * 播放完成后调用,返回true，表示自动播放下一个,false表示不自动播放
    * return boolean
    */
   boolean onShowFinish();

   /**
    * 播放开始前调用此方法
    *
    * @param context
    * @param hBanner banner
    */
   void onShowStart(Context context, HBanner hBanner, int position);

   /**
    * 销毁时回调
    */
   void onDestroy();

   void playPushMedia(MediaInfor mediaInfor);

   /**
    * 清图
    */
   void clearImage(int screenshot);

   /**
    * 暂停
    */
   void pausePlay();

   MediaInfor getMedia();

   /**
    * Replaces the media; ImageSubView shows it only on the next onPrepare or playPushMedia.
    */
   void setMediaInfor(MediaInfor mediaInfor);
}
