package com.melletor.speaker.model;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.SynPlayInfo;
import com.melletor.lib.bean.Syncinfo;
import com.melletor.lib.utils.DateUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.lib.utils.SystemUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.player.PlayerHub;
import com.melletor.speaker.socket.LanPushModel;
import com.melletor.speaker.socket.OnPortInUseListener;

import lake.hbanner.VideoSubView;

/**
 * Reports the local playback position to the server. The reply names one terminal: if it is this
 * device, it runs the LAN push server. Otherwise it connects as a LAN client, or, when isLanSyn is
 * false, seeks directly using the cloud data.
 */
public class SynPlayModel {
    private Activity mActivity = null;
    private PlayerHub mPlayerHub = null;
    private LanPushModel mLanPushModel = null;
    private int socketPort = 1818;
    private boolean isLanSyn = true;//是否局域网同步
    private boolean isFirstRestart = true;//是否首次开机

    public SynPlayModel(Activity mActivity, PlayerHub mPlayerHub) {
        this.mActivity = mActivity;
        this.mPlayerHub = mPlayerHub;
    }


    public void close() {
        if (mLanPushModel != null) {
            mLanPushModel.close();
            mLanPushModel = null;
        }
    }

    public void restart() {
        close();
        resetSyn();
    }

    /**
     * Cycles through ports 1818 to 9998. The next step after 9998 wraps back to 1818.
     */
    private void changePort() {
        socketPort++;
        if (socketPort == 9999) {
            socketPort = 1818;
        }
    }

    /**
     * Clears all three correction stages so the next cloud sync can correct drift again.
     */
    public void resetSyn() {
        SynTag.isFirstSyned = false;
        SynTag.isSecondSyned = false;
        SynTag.isThirdSyned = false;
    }

    public void synPlay() {
        if (mPlayerHub != null) {
            doSynPlay();

        }
    }

    /**
     * No report is sent when offline, when not playing, at seek 0, when the duration is unknown,
     * or within the last 2000 ms of the track.
     */
    private void doSynPlay() {
        if (!SystemUtils.isNetConnected(mActivity)) {
            return;
        }
        if (mPlayerHub == null || !mPlayerHub.isPlaying()) {
            return;
        }
        if (mPlayerHub.getCurSeek() <= 0) {
            return;
        }
        if (mPlayerHub.getCurDuration() <= 0) {
            return;
        }
        if (mPlayerHub.getCurSeek() >= mPlayerHub.getCurDuration() - 2000) {
            return;
        }
        Syncinfo synInfo = new Syncinfo();
        int durationTime = mPlayerHub.getCurDuration();
        int seekTime = mPlayerHub.getCurSeek();
        int synPos = mPlayerHub.getCurPos();
        long curTime = getCurTime();
        String terminalId = LocalDataEntity.newInstance(mActivity).getDeviceId();
        synInfo.setCurPlaySeek(seekTime);
        synInfo.setCurDuration(durationTime);
        synInfo.setCurPlayPos(synPos);
        // This send time is also reused in seekVideoSynPos to measure the request round trip.
        synInfo.setCurReportTime(curTime);
        synInfo.setCurPlayMediaId(mPlayerHub.getCurPlayMedia().getMediaId());
        synInfo.setTerminalId(terminalId);
        synInfo.setDiffTime(LocalDataEntity.newInstance(mActivity).getTimeDiff());


        synInfo.setPort(socketPort);
        synInfo.setIp(NetWorkUtils.getLocalIpAddress(mActivity));

        Gson gson = new Gson();
        String json = gson.toJson(synInfo);
        HttpClient.synTerminalPlay(terminalId, json, new HttpCallback<SynPlayInfo>() {
            @Override
            public void onSuccess(SynPlayInfo result) {
                if (result != null) {
                    if (result.getData() != null) {
                        Syncinfo mSyncinfo = gson.fromJson(result.getData().getSyncinfo(), Syncinfo.class);
                        if (mSyncinfo != null) {
                            String terminalIdReceive = mSyncinfo.getTerminalId();
                            // A match means the server chose this device as the reference
                            // terminal.
                            if (terminalIdReceive != null && terminalIdReceive.equals(terminalId)) {
                                //本机作为服务端等待连接
                                if (isLanSyn) {
                                    if (mLanPushModel == null) {
                                        mLanPushModel = new LanPushModel(mPlayerHub);
                                    }
                                    // The port is advanced only if the busy port is the one just
                                    // tried. The new port is reported in the next synPlay call.
                                    mLanPushModel.processPushServer(socketPort, new OnPortInUseListener() {
                                        @Override
                                        public void onPortInUse(int port) {
                                            if (port == socketPort) {
                                                changePort();
                                            }
                                        }
                                    });
                                    // A terminal acts as either server or client, so the other
                                    // role is closed.
                                    mLanPushModel.closeClient();
                                    if (mOnSynListener != null) {
                                        if (mLanPushModel.isServerOpened()) {
                                            // The listener gets the role ("<S" server, "<C"
                                            // client) and the state ("-O>" opened, "-F>" failed).
                                            mOnSynListener.onSynDo("<S", "-O>");
                                        } else {
                                            mOnSynListener.onSynDo("<S", "-F>");
                                        }
                                    }
                                }
                            } else {
                                //本机作为客户端等待连接
                                if (isLanSyn) {
                                    if (mLanPushModel == null) {
                                        mLanPushModel = new LanPushModel(mPlayerHub);
                                    }
                                    mLanPushModel.processPushClient(mSyncinfo.getPort(), mSyncinfo.getIp());
                                    mLanPushModel.closeServer();
                                    if (mOnSynListener != null) {
                                        if (mLanPushModel.isClientOpened()) {
                                            mOnSynListener.onSynDo("<C", "-O>");
                                        } else {
                                            mOnSynListener.onSynDo("<C", "-F>");
                                        }
                                    }
                                } else {
                                    //云端同步
                                    String mSynTime = result.getData().getSynctime();
                                    seekVideoSynPos(mSyncinfo, mSynTime, curTime);
                                }
                            }
                        } else {
                            // Any empty part of the reply closes the LAN connection.
                            close();
                        }
                    } else {
                        close();
                    }
                } else {
                    close();
                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    private void seekVideoSynPos(Syncinfo mSyncinfoReceive, String synTime, long curTimeSend) {
        DateUtils.strTimeToLong(synTime);
        long timeSynMatch = getCurTime();
        //由于同步时间接口本身消耗的时间，需要消除
        long nettingTime = timeSynMatch - curTimeSend;
        int duration = mSyncinfoReceive.getCurDuration();//接收端数据
        String mediaIdReceive = mSyncinfoReceive.getCurPlayMediaId();//接收端数据
        int posReceive = mSyncinfoReceive.getCurPlayPos();//接收端数据
        int seekReceive = (int) mSyncinfoReceive.getCurPlaySeek();//接收端数据
        long reportTimeReceive = mSyncinfoReceive.getCurReportTime(); //接收端数据
        // Both diff values must be numeric strings, otherwise parseLong throws.
        long diffTimeRemote = Long.parseLong(mSyncinfoReceive.getDiffTime());//远端时间与同步服务器的误差
        long diffTimeLocal = Long.parseLong(LocalDataEntity.newInstance(mActivity).getTimeDiff());//本地端时间与同步服务器的误差
        long diffTimeReal = diffTimeLocal - diffTimeRemote;//两个终端的误差时间

        // Example: now 10 000, remote report 9 000, diffTimeReal 200, nettingTime 300 gives 1000 -
        // 200 + 150 = 950 ms. A remote seek of 30 000 then becomes a target of 30 950.
        long delayTime = getCurTime() - reportTimeReceive - diffTimeReal + nettingTime / 2;
        int curSynPlaySeek = (int) (seekReceive + delayTime);

        //发送端数据
        long curSeek = mPlayerHub.getCurSeek();
        // A target past the track end is ignored.
        if (curSynPlaySeek < duration) {
            long curSeekReal = Math.abs(curSeek - curSynPlaySeek);
            Log.e("***delayTimeReal", "***delayTimeReal-->" + delayTime);
            Log.e("***abs", "***abs-->" + curSeekReal);

            // The thresholds are checked in ascending order, so any drift over 100 ms uses the
            // first stage first. Each stage fires at most once until resetSyn, and the third stage
            // sets all flags, which stops further corrections.
            if (curSeekReal > SynTag.FIRST_SYN_TIME && !SynTag.isFirstSyned) {
                mPlayerHub.synPlay(posReceive, mediaIdReceive, curSynPlaySeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int seek) {
                    }
                });
                SynTag.isFirstSyned = true;
            } else if (curSeekReal > SynTag.SECOND_SYN_TIME && !SynTag.isSecondSyned) {
                mPlayerHub.synPlay(posReceive, mediaIdReceive, curSynPlaySeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int seek) {
                    }
                });
                SynTag.isSecondSyned = true;
            } else if (curSeekReal > SynTag.THIRD_SYN_TIME && !SynTag.isThirdSyned) {
                mPlayerHub.synPlay(posReceive, mediaIdReceive, curSynPlaySeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int seek) {
                    }
                });
                SynTag.isFirstSyned = true;
                SynTag.isSecondSyned = true;
                SynTag.isThirdSyned = true;
            }
        }
    }

    private long getCurTime() {
        return System.currentTimeMillis();
    }


    public OnSynListener mOnSynListener = null;

    public void setOnSynListener(OnSynListener mOnSynListener) {
        this.mOnSynListener = mOnSynListener;
    }

    public interface OnSynListener {
        void onSynDo(String deviceFlag, String stateDevice);
    }
}
