/*
 * Keeps speakers in one group playing the same track at the same position over the LAN, using UDP
 * messages that carry SynPlayBean as JSON. The constructor starts server discovery and hooks play
 * starts, so a device whose terminal id matches the discovered server id broadcasts each new
 * track. synPlay opens the UDP socket, filters received beans by group and sender, and hands
 * accepted ones to the handler. It also starts a loop that broadcasts this device's progress every
 * eight seconds. clientSynProcess applies a received bean by switching track or correcting drift
 * in stages tracked by SynTag's static flags.
 */
package com.melletor.speaker.model;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.SynPlayBean;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.lib.utils.SystemUtils;
import com.melletor.lib.utils.ViewUtils;
import com.melletor.speaker.player.PlayerHub;
import com.melletor.speaker.socket.LanPushServer;
import com.melletor.speaker.udp.FindServerCheck;
import com.melletor.speaker.udp.UDPBuild;

import java.net.DatagramPacket;

public class SynPlayModelNew {

    private Activity mActivity = null;
    private PlayerHub mPlayerHub = null;
    private Handler mHandler = null;
    /**
     * Pause between rounds of the broadcast loop, in milliseconds (8 s).
     */
    private final int SYN_TIME = 8 * 1000;
    public OnSynListener mOnSynListener = null; // 同步回调

    private UDPBuild udpBuild;

    public interface OnSynListener {
        void onSynDo(String role, String record);
    }

    /**
     * initFindService can run before the fields below are set, because its listener only writes
     * serverTerminalId when a server is reported.
     */
    public SynPlayModelNew(Activity c, PlayerHub playerHub, Handler handler) {
        initFindService();

        mHandler = handler;
        mActivity = c;
        mPlayerHub = playerHub;
        mPlayerHub.setOnSocketPlayListener(new LanPushServer.OnSocketPlayListener() {

            @Override
            public void onPlayStart(SynPlayBean curPlayBean) {
                // Only the server announces a track change at once; other devices send their state
                // only through the periodic loop.
                if (isServer()) {
                    sendMessage(curPlayBean);
                }
            }

            @Override
            public void onPlayProgress(SynPlayBean curPlayBean) {
            }

            @Override
            public void onPlayFinish(SynPlayBean curPlayBean) {
            }
        });
    }

    /**
     * Stays empty until discovery reports a server. While empty, isServer is false and outgoing
     * beans carry an empty server id, which receivers accept from any sender.
     */
    private String serverTerminalId = "";


    /**
     * True only when both ids are non-empty and equal, so a device with no terminal id is never
     * the server.
     */
    public boolean isServer() {
        if (TextUtils.isEmpty(serverTerminalId))
            return false;
        String ter = Constant.getTerminalId(mActivity);
        if (TextUtils.isEmpty(ter))
            return false;
        return ter.equals(serverTerminalId);
    }


    /**
     * Does nothing if discovery already exists; after close sets it to null, the receive callback
     * creates it again on the next packet.
     */
    private void initFindService() {
        if (mFindServerCheck == null) {
            mFindServerCheck = new FindServerCheck();
            mFindServerCheck.setOnDeviceUpdateListener(new FindServerCheck.OnDeviceUpdateListener() {
                @Override
                public void onDeviceUpdate(SynPlayBean device) {
                }

                @Override
                public void onServerDeviceFind(SynPlayBean device) {
                    // Each report overwrites the id, so the most recently reported server wins.
                    serverTerminalId = device.getTerminalId();
                }

                @Override
                public void onNewDeviceFind(SynPlayBean device) {
                }

                @Override
                public void onDeviceRemove(SynPlayBean device) {
                }
            });
        }
    }

    // 回收资源
    public void close() {
        // The loop thread only notices this after its current sleep of up to eight seconds.
        isSendMsgRunning = false;
        if (udpBuild != null)
            udpBuild.stopUDPSocket();
        if (mFindServerCheck != null)
            mFindServerCheck.destroy();
        mFindServerCheck = null;
    }

    /**
     * Does not reopen the socket or restart the loop; synPlay must be called again for that.
     */
    public void restart() {
        close();
        resetSyn();
    }

    public void resetSyn() {

        SynTag.isFirstSyned = false;
        SynTag.isSecondSyned = false;
        SynTag.isThirdSyned = false;
    }

    public void synPlay() {
        if (udpBuild == null)
            udpBuild = UDPBuild.getUdpBuild();
        if (mPlayerHub != null) {
            doSynPlay();
        }
    }

    private void doSynPlay() {
        // Without a network connection, no socket is opened and no broadcast loop starts.
        if (!SystemUtils.isNetConnected(mActivity))
            return;
        openUdp();
    }

    private void openUdp() {
        if (udpBuild == null)
            udpBuild = UDPBuild.getUdpBuild();
        if (!udpBuild.isUdpOpen())
            udpBuild.startUDPSocket();
        // Each call replaces the previous receive callback, so only one handler sees packets.
        udpBuild.setUdpReceiveCallback(new UDPBuild.OnUDPReceiveCallbackBlock() {

            @Override
            public void OnParserComplete(final DatagramPacket packet, long cmd) {
                try {
                    // Only the received length is decoded; the rest of the packet buffer may hold
                    // leftover bytes.
                    String s = new String(packet.getData(),
                            0, packet.getLength());
                    Gson gson = new Gson();
                    SynPlayBean tmpBean = gson.fromJson(s, SynPlayBean.class);
                    if (tmpBean != null) {
                        // Beans from another group are dropped before discovery sees them; any
                        // exception here is caught below and the packet is ignored.
                        if(!tmpBean.getGroupId().equals(Constant.getGroupId(mActivity)))
                            return;
                        initFindService();
                        if (mFindServerCheck != null)
                            mFindServerCheck.updateDevice(tmpBean);
                        if (isMsgCanRecv(tmpBean)) {
                            // Accepted beans are posted to the handler as message 13.
                            ViewUtils.sendMessage(mHandler, 13, tmpBean);
                            Log.e("ReceiverMsg1", "ReceiverMsg1************正常收到消息-->" + tmpBean.getTerminalId() + " - serverId-->" + tmpBean.getServerTerminalId()+ " - localId-->" + Constant.getTerminalId(mActivity));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // start the periodic progress broadcast
        SynPlayBean spb = new SynPlayBean();
        // One bean is reused by every round; sendMessage refreshes its position, ids and time
        // before each send.
        spb.setCmdType(SynPlayBean.CMD_PLAY_PROGRESS);
        startServer(spb);
    }

    /**
     * Rejects this device's own echo. A bean with no server id is accepted from anyone; otherwise
     * it is accepted only when its sender is its own server. Example: terminal "A" sending with
     * server "A" passes, and terminal "B" sending with server "A" is dropped.
     */
    private boolean isMsgCanRecv(SynPlayBean spb) {
        String serverTerminlId = spb.getServerTerminalId();
        String recvTerminlId = spb.getTerminalId();
        String localTerminlId = Constant.getTerminalId(mActivity);
        if (!TextUtils.isEmpty(recvTerminlId) && !TextUtils.isEmpty(localTerminlId) && recvTerminlId.equals(localTerminlId)) { // 自己的设备消息
            Log.e("ReceiverMsg1", "ReceiverMsg1************自己的消息不处理-->" + spb.getTerminalId() + " - serverId-->" + spb.getServerTerminalId()+ " - localId-->" + localTerminlId);
            return false;   // 不能接收
        }
        if (TextUtils.isEmpty(serverTerminlId))
            return true;
        if (TextUtils.isEmpty(recvTerminlId)) {
            return false;
        } else {
            if (recvTerminlId.equals(serverTerminlId)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean isSendMsgRunning = false;
    /**
     * Counts loop starts, so an older loop thread can tell it has been replaced.
     */
    private volatile int sendMsgRound = 0;

    private void startServer(SynPlayBean spb) {
        startSendMsgThead(spb);
    }

    private void closeServerSend() {
        isSendMsgRunning = false;
    }

    private void startSendMsgThead(final SynPlayBean spb) {
        // Prevents a second loop while one is running.
        if (isSendMsgRunning)
            return;
        isSendMsgRunning = true;
        // Example: round 1 is sleeping when close and synPlay start round 2; on waking, round 1
        // sees 1 != 2 and exits.
        final int round = ++sendMsgRound;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // a thread of an earlier round (before close) ends instead of sending beside this one
                while (isSendMsgRunning && round == sendMsgRound) {
                    try {
                        sendMessage(spb);
                        upateStatus();
                        Thread.sleep(SYN_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }

    /**
     * Synchronized because it is called both from the loop thread and from the playback listener,
     * which share one bean.
     */
    private synchronized void sendMessage(SynPlayBean spb) {
        if (udpBuild != null && mPlayerHub != null) {
            // Fills the bean with the current track index, position and length from the player
            // hub.
            spb.setIndex(mPlayerHub.getCurPos());
            spb.setSeek(mPlayerHub.getCurSeek());
            spb.setDuration(mPlayerHub.getCurDuration());

            spb.setGroupId(Constant.getGroupId(mActivity));
            spb.setTerminalId(Constant.getTerminalId(mActivity));
            spb.setPowerOnTime(LocalDataEntity.newInstance(mActivity).getPowerOTime());

            spb.setCurTime(System.currentTimeMillis());
            // Carries the server id this device currently knows, so receivers can apply
            // isMsgCanRecv.
            spb.setServerTerminalId(serverTerminalId);
           Gson gson = new Gson();
            final String jsonData = gson.toJson(spb);
            udpBuild.sendMessage(jsonData);
        }
    }

    private FindServerCheck mFindServerCheck = null;

    /**
     * 更新同步状态
     */
    private void upateStatus() {
        // Reports role ("<S" server, "<C" client) and either the known server id or "-F>" when the
        // socket is closed.
        if (isServer()) {
            if (mOnSynListener != null && udpBuild != null)
                if (udpBuild.isUdpOpen()) {
                    mOnSynListener.onSynDo("<S", "-" + serverTerminalId + "->");
                } else {
                    mOnSynListener.onSynDo("<S", "-F>");
                }
        } else {
            if (mOnSynListener != null && udpBuild != null)
                if (udpBuild.isUdpOpen()) {
                    mOnSynListener.onSynDo("<C", "-" + serverTerminalId + "->");
                } else {
                    mOnSynListener.onSynDo("<C", "-F>");
                }
        }
    }

    public void setOnSynListener(OnSynListener onSynListener) {
        this.mOnSynListener = onSynListener;
    }


    /**
     * True within one second of the end; example: duration 180000 and seek 179200 leaves 800 ms,
     * so true. A zero duration means unknown and gives false.
     */
    private boolean isNearFinish() {
        long duration = mPlayerHub.getCurDuration();
        if (duration == 0)
            return false;
        if (duration - mPlayerHub.getCurSeek() <= 1 * 1000) {
            Log.e("isNearFinish", "isNearFinish**********************-->" + true);

            return true;
        }
        Log.e("isNearFinish", "isNearFinish-->" + false);

        return false;
    }


    // 客户端同步处理
    public void clientSynProcess(SynPlayBean spb) {
        // -1 marks values not yet read from the bean.
        int index = -1;
        int seek = -1;
        try {
            index = spb.getIndex();
            // Adds 200 ms to the sender's position, so 5000 becomes 5200.
            seek = (int) spb.getSeek() + 200;

            if (index < 0) {
                return;
            }
            // An init command restarts playback at the given index and skips the other handling.
            if (spb.getCmdType() == SynPlayBean.CMD_INIT) {
                if (mPlayerHub != null)
                    mPlayerHub.restartAllPlay(index);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spb.getCmdType() == SynPlayBean.CMD_PLAY_START) {
            if (index != mPlayerHub.getCurPos()) {
                // Only a different track triggers the switch, which starts near its beginning (100
                // passed as the seek value).
                mPlayerHub.synPlay(index, "", 100);
                Log.e("SYN_PLAY_START", "SYN_PLAY_START-->" + index);
            }
            return;
        } else if (spb.getCmdType() == SynPlayBean.CMD_PLAY_PROGRESS) {
            // A negative position means there is nothing to align to.
            if (seek < 0) {
                return;
            }
            synProcess(seek, index);
            return;
        }
    }

    /**
     * Corrects drift in three escalating steps. A gap above the first threshold seeks once and
     * sets the first flag. While that flag is set, only a gap above the second threshold seeks
     * again and sets the second flag. The third step seeks once more and clears all three flags,
     * so the cycle can start over.
     */
    private void synProcess(int seek, int index) {
        if (mPlayerHub != null) {
            // A positive diff means this device is ahead of the sender.
            long diff = (mPlayerHub.getCurSeek() - seek);
            long absDiff = Math.abs(diff);
            // On a different track, this seeks straight to the sender's position and leaves the
            // stage flags unchanged.
            if (index != mPlayerHub.getCurPos()) {
                mPlayerHub.synPlay(index, "", seek);
            } else {
                Log.e("diff", "diff-->" + diff + "   abs-->" + absDiff);

                if (absDiff > SynTag.FIRST_SYN_TIME && !SynTag.isFirstSyned) {
                    mPlayerHub.synPlay(index, "", seek);
                    SynTag.isFirstSyned = true;
                    Log.e("diff", "diff-->" + diff + "   ************ 1 -->" + SynTag.FIRST_SYN_TIME);
                } else if (absDiff > SynTag.SECOND_SYN_TIME && !SynTag.isSecondSyned) {
                    mPlayerHub.synPlay(index, "", seek);
                    SynTag.isSecondSyned = true;
                    Log.e("diff", "diff-->" + diff + "   ************ 2  -->" + SynTag.SECOND_SYN_TIME);
                } else if (absDiff > SynTag.THIRD_SYN_TIME && !SynTag.isThirdSyned) {
                    mPlayerHub.synPlay(index, "", seek);
                    SynTag.isFirstSyned = false;
                    SynTag.isSecondSyned = false;
                    SynTag.isThirdSyned = false;
                    Log.e("diff", "diff-->" + diff + "   ************ 3  -->" + SynTag.THIRD_SYN_TIME);
                }
            }
        }
    }
}
