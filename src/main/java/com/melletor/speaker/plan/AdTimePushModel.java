/*
 * Pushes ads from a list in turn at a fixed interval given in minutes. startPushTimer schedules a
 * daemon Timer that posts message 1 once a second to a Handler. The Handler's handleMessage counts
 * the seconds and calls OnTimeInternalPushListener with the next ad once the interval passes.
 * destroy stops the timer and drops the list.
 */
package com.melletor.speaker.plan;

import android.os.Handler;
import android.os.Message;

import com.melletor.lib.bean.MediaInfor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdTimePushModel {

    private List<MediaInfor> pushMedias = new ArrayList<>();
    private int curIndex = 0;
    private int curPushTimeMin = 0;
    private int curTimeCount = 0;
    private boolean isPlayingPushMedia = false;

    public boolean isPlayingPushMedia() {
        return isPlayingPushMedia;
    }

    public void setPlayingPushMedia(boolean playingPushMedia) {
        isPlayingPushMedia = playingPushMedia;
    }

    /**
     * Built with no Looper argument, this Handler runs handleMessage on the thread that created
     * this object, so the count and the listener call stay off the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//指定处理哪个消息
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                // While a pushed ad plays, the count is held at 0, so the full interval restarts
                // after it ends.
                if (isPlayingPushMedia()) {//当前有播放计划广告,暂停定时
                    curTimeCount = 0;
                    return;
                }
                // With 1 minute, the first tick at time 0 finds count 0 and ticks 1 to 60 raise it
                // to 60. The 61st tick, 60 s in, pushes. With 0 minutes, every tick pushes.
                if (curTimeCount >= curPushTimeMin * 60) {
                    curTimeCount = 0;
                    if (mOnTimeInternalPushListener != null) {
                        mOnTimeInternalPushListener.onTimeInternalExe(getPushMedia());
                    }
                } else {
                    curTimeCount++;
                }
            }
        }
    };
    private Timer timer = null;
    private TimerTask task = null;

    public void startPushTimer(List<MediaInfor> medias, int time) {
        // destroy runs first, so the list is replaced rather than appended to, and fresh Timer and
        // TimerTask objects are made. A cancelled Timer or an already scheduled TimerTask cannot
        // be scheduled again.
        destroy();
        curPushTimeMin = time;
        if (pushMedias == null) {
            pushMedias = new ArrayList<>();
        }
        pushMedias.addAll(medias);
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        timer.schedule(task, 0, 1 * 1000);
    }


    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timer = null;
        task = null;
        curIndex = 0;
        if (pushMedias != null && pushMedias.size() > 0) {
            pushMedias.clear();
        }
        pushMedias = null;
        curPushTimeMin = 0;
    }

    private MediaInfor getPushMedia() {
        if (pushMedias == null || pushMedias.size() == 0) {
            return null;
        }
        // curIndex wraps to 0 past the end, so each ad comes up in turn.
        if (curIndex >= pushMedias.size()) {
            curIndex = 0;
        }
        MediaInfor mediaInfor = pushMedias.get(curIndex);
        curIndex++;
        return mediaInfor;
    }


    /**
     * 定时播发监听事件
     */
    public interface OnTimeInternalPushListener {
        void onTimeInternalExe(MediaInfor mediaInfor);
    }


    public void setOnTimeInternalPushListener(OnTimeInternalPushListener mOnTimeInternalPushListener) {
        this.mOnTimeInternalPushListener = mOnTimeInternalPushListener;
    }

    private OnTimeInternalPushListener mOnTimeInternalPushListener = null;
}
