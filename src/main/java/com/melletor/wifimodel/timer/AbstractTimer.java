/*
 * Sends a repeating message to a Handler. startTimer clears pending work, then posts a runnable
 * that reposts itself every mTimeInterval ms, sends msgID and counts ticks in countTime. stopTimer
 * sets isStop, which the runnable checks, and removes both queued msgID messages and the runnable.
 * setHandler must be called before startTimer or stopTimer, since both use mHandler directly.
 */
package com.melletor.wifimodel.timer;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

/**
 * description：定时器
 */
public abstract class AbstractTimer {

    protected int msgID;
    protected int mTimeInterval = TIMER_INTERVAL;// 检查间隔是10秒
    protected int countTime = 0;
    private boolean isStop = false;
    protected Context mContext;
    private Timer mTimer;
    private static final int TIMER_INTERVAL = 10000;// 检查间隔是10秒
    protected Handler mHandler;

    public AbstractTimer(Context context) {
        this.mContext = context;
        mTimer = new Timer();
    }

    public void setHandler(Handler handler, int msgID) {
        this.mHandler = handler;
        this.msgID = msgID;
    }

    /**
     * The runnable reads this field on each repost, so a change applies from the next tick.
     */
    public void setTimeInterval(int timeInterval) {
        this.mTimeInterval = timeInterval;
    }

    /**
     * Reposts itself every mTimeInterval ms while a handler is set and not stopped, sending msgID
     * and counting ticks.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (null != mHandler && !isStop) {
                mHandler.postDelayed(this, mTimeInterval);
                mHandler.obtainMessage(msgID).sendToTarget();
                countTime++;
            }
        }
    };

    public void startTimer() {
        // Removes any earlier chain, so a restart never runs two.
        stopTimer();
        // Undoes the flag stopTimer just set, or the runnable would exit at once.
        isStop = false;
        countTime = 0;
        mHandler.postDelayed(runnable, mTimeInterval);
    }

    public void reset() {
        isStop = false;
        countTime = 0;
    }

    public boolean isStop() {
        return isStop;
    }

    public void stopTimer() {
        isStop = true;
        mHandler.removeMessages(msgID);
        mHandler.removeCallbacks(runnable);
        countTime = 0;
    }
}
