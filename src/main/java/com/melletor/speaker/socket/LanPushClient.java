/*
 * Keeps one MINA TCP client connected to a sync server and keeps local playback aligned with it.
 * The constructor only stores the target address, and clientDoing builds the client. When a
 * session opens, the client sends a one-character handshake. Each reply of the form "pos,payload"
 * goes to clientSynProcess, which either restarts or advances playback, or compares the server's
 * seek value with the local one. Resyncs are staged through flags held on SynTag, which persist
 * between messages.
 */
package com.melletor.speaker.socket;

import android.os.Build;
import android.util.Log;

import com.melletor.speaker.model.SynTag;
import com.melletor.speaker.player.PlayerHub;

import lake.hbanner.VideoSubView;

import top.cuihp.serverlibrary.client.ClientConfig;
import top.cuihp.serverlibrary.client.MinaClient;

public class LanPushClient {

    private PlayerHub mPlayerHub = null;
    private MinaClient minaClient;

    private String serverIp = "";
    private int serverPort = 0;
    private final String TAG = "PUSH_CLIENT";

    public LanPushClient(PlayerHub mPlayerHub, int curPort, String curIp) {
        this.mPlayerHub = mPlayerHub;
        serverIp = curIp;
        serverPort = curPort;
    }

    public void clientDoing(int curPort, String curIp) {
        // A change to either the IP or the port drops the current client, so the next step builds
        // a new one for the new address.
        if (!curIp.equals(serverIp) || curPort != serverPort) {
            close();
            serverIp = curIp;
            serverPort = curPort;
        }
        if (minaClient == null) {
            initClient();
        }
    }

    private void initClient() {
        ClientConfig config = new ClientConfig.Builder()
                .setIp(serverIp)
                .setPort(serverPort)
                .build();
        minaClient = new MinaClient(config);
        minaClient.setClientStateListener(new MinaClient.ClientStateListener() {
            @Override
            public void sessionCreated() {
                Log.d(TAG, "client sessionCreated ");
            }

            @Override
            public void sessionOpened() {
                // The server answers "0" by restarting everyone at the same position. It answers
                // "1" by starting its periodic position broadcast, unless an init restart has
                // already happened, in which case it restarts instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    sendMsgToServer("0");
                } else {
                    sendMsgToServer("1");
                }
                Log.d(TAG, "client sessionOpened ");
            }

            @Override
            public void sessionClosed() {
                Log.d(TAG, "client sessionClosed ");
            }

            @Override
            public void messageReceived(String s) {
                // Messages without a comma are ignored. The split is at the first comma, so
                // "3,12000" gives position "3" and payload "12000", and "2,init" gives position
                // "2" and payload "init".
                if (s.contains(",")) {
                    if (mPlayerHub != null) {
                        clientSynProcess(s.substring(0, s.indexOf(",")), s.substring(s.indexOf(",") + 1, s.length()));
                    }
                    Log.d(TAG, "client messageReceived " + s.toString());
                }
            }

            @Override
            public void messageSent(String s) {
                Log.d(TAG, "client messageSent " + s);
            }
        });

    }

    public boolean isConnectted() {
        return minaClient != null && minaClient.isConnected();
    }

    /**
     * Messages go out only over a live connection.
     */
    public void sendMsgToServer(String msg) {
        if (minaClient != null && minaClient.isConnected()) {
            minaClient.sendMessage(msg);
        }else
        {
            // When not connected the message is dropped, not queued, and a fresh client takes the
            // old one's place (which is disconnected first).
            close();
            initClient();
        }
    }

    /**
     * Clearing the reference lets clientDoing or sendMsgToServer build a new client later, and
     * repeated calls do nothing.
     */
    public void close() {
        if (minaClient != null) {
            minaClient.disConnect();
            minaClient = null;
        }
    }

    /**
     * Added to every numeric seek from the server before comparing: "3,12000" becomes a target of
     * 12200.
     */
    private int codeDiffTime = 200;

    private void clientSynProcess(String msgPos, final String msgSeek) {
        int curSeek = -1;
        int curPos = -1;

        try {
            curPos = Integer.parseInt(msgPos);
            // A negative position drops the whole message.
            if (curPos < 0) {
                return;
            }

            if (msgSeek.equals("init")) {
                if (mPlayerHub != null) {
                    mPlayerHub.restartAllPlay(curPos);
                }
                return;
            } else if (msgSeek.equals("next")) {
                if (mPlayerHub != null) {
                    mPlayerHub.playNext(curPos);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A payload that is not a number leaves curSeek at -1, so the check below returns.
            curSeek = Integer.parseInt(msgSeek) + codeDiffTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (curSeek < 0) return;
        if (mPlayerHub != null) {
            // A positive diff means local playback is ahead of the adjusted server target.
            int diff = mPlayerHub.getCurSeek() - curSeek;
            long diffAbs = Math.abs(diff);//差值_绝对值
            Log.e("diff", "diff-->" + diff + "   abs-->" + diffAbs);

            // Each tier fires at most once before a reset. The first two tiers each set their own
            // flag. The third resyncs and then clears all three flags, so the next drift starts
            // again from the first tier.
            if (diffAbs > SynTag.FIRST_SYN_TIME && !SynTag.isFirstSyned) {
                mPlayerHub.synPlay(curPos, "", curSeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int currentPosition) {
                    }
                });
                SynTag.isFirstSyned = true;
            } else if (diffAbs > SynTag.SECOND_SYN_TIME && !SynTag.isSecondSyned) {
                mPlayerHub.synPlay(curPos, "", curSeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int currentPosition) {
                    }
                });
                SynTag.isSecondSyned = true;
            } else if (diffAbs > SynTag.THIRD_SYN_TIME && !SynTag.isThirdSyned) {
                mPlayerHub.synPlay(curPos, "", curSeek, new VideoSubView.OnSeekFinishListener() {
                    @Override
                    public void onSeekFinish(int currentPosition) {
                    }
                });
                SynTag.isFirstSyned = false;
                SynTag.isSecondSyned = false;
                SynTag.isThirdSyned = false;
            }
        }
    }
}
