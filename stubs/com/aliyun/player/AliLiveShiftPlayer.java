package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK's AliLiveShiftPlayer (com.aliyun.player, served by no public
 * registry): a player of a live stream that can be moved back in time, with the listeners
 * AliyunLiveShiftPlayerView hands on.
 */
public interface AliLiveShiftPlayer extends IPlayer {

    interface OnSeekLiveCompletionListener {
        void onSeekLiveCompletion(long playTime);
    }

    interface OnTimeShiftUpdaterListener {
        void onUpdater(long currentTime, long shiftStartTime, long shiftEndTime);
    }

    void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener l);

    void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener l);
}
