package com.melletor.speaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.entity.Constant;
import com.melletor.speaker.model.ReadUDisk;
import com.melletor.speaker.player.SSMusicPlayer;
import com.melletor.speaker.player.SSVideoPlayer;
import com.melletor.speaker.timer.SysTimeUpdateTimer;
import com.melletor.speaker.vice.HomeService;
import com.melletor.speaker.view.DeviceBindView;
import com.melletor.speaker.view.ISDCardMountView;
import com.melletor.speaker.view.LeftNavView;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * The program's start: the left menu, and beside it the player area, which shows the bind panel
 * while nothing is scheduled.
 */
public class MainActivity extends PluginAppCompatActivity implements ISDCardMountView {

    private LeftNavView mLeftNavView;
    private LinearLayout mNoBindView;
    private DeviceBindView mDeviceBindView;
    private ReadUDisk mReadUDisk;
    private SysTimeUpdateTimer mSysTimeUpdateTimer;
    /** The U disk's media last handed to the players; null while none play. */
    List<MediaInfor> mUsbMedias;

    private static final int MSG_SYS_TIME_UPDATE = 1;

    @SuppressLint("HandlerLeak")
    private Handler mSysTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SYS_TIME_UPDATE) {
                onSysTimeBeat();
            }
        }
    };

    private ZNTDownloadServiceManager mZNTDownloadServiceManager;
    private ZNTPushServiceManager mZNTPushServiceManager;
    SSMusicPlayer mSSMusicPlayer;
    private SSVideoPlayer mSSVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constant.SCREEN_WITHD = DensityUtils.deviceWidthPX(this);
        Constant.SCREEN_HEIGHT = DensityUtils.deviceHeightPX(this);

        mLeftNavView = (LeftNavView) findViewById(R.id.left_nav_view);
        mNoBindView = (LinearLayout) findViewById(R.id.view_no_bind);

        // Each setter selects its own entry: the play plan comes last, so it starts selected.
        mLeftNavView.setAdPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(1);
            }
        });
        mLeftNavView.setPushClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(2);
            }
        });
        mLeftNavView.setPlayPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(0);
            }
        });

        mZNTDownloadServiceManager = new ZNTDownloadServiceManager(this);
        mZNTPushServiceManager = new ZNTPushServiceManager(this);
        initVideoPlayer();
        initMusicPlayer();

        showBindView();
        startDeviceServices();
    }

    /** J14/J15: the U disk receiver, the second screen and the one-second beat. */
    private void startDeviceServices() {
        mReadUDisk = new ReadUDisk(this);
        mReadUDisk.setOnUDiskCallBack(this);
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager.getDisplays().length > 1) {
            startService(new Intent(this, HomeService.class));
        }
        mSysTimeUpdateTimer = new SysTimeUpdateTimer(this);
        mSysTimeUpdateTimer.setHandler(mSysTimeHandler, MSG_SYS_TIME_UPDATE);
        mSysTimeUpdateTimer.startTimer();
    }

    /** HAND-OFF (joined at the merge): PlanDataManager.synSystemTime(System.currentTimeMillis()). */
    void onSysTimeBeat() {
    }

    /** HAND-OFF (joined at the merge): the players play the U disk's media. */
    void playUsbMedias(List<MediaInfor> medias) {
        mUsbMedias = medias;
    }

    /** HAND-OFF (joined at the merge): the players stop the U disk's media. */
    void stopUsbMedias() {
        mUsbMedias = null;
    }

    @Override
    public void onMediaChange(boolean isMounted, String path) {
        if (!isMounted) {
            stopUsbMedias();
        }
    }

    @Override
    public void onLocalMediaScanStart() {
    }

    /** Called on the scan's thread with ReadUDisk's own list: a copy goes to the main thread. */
    @Override
    public void onLocalMediaScanFinish(List<MediaInfor> medias) {
        final List<MediaInfor> usbMedias = new ArrayList<>(medias);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!usbMedias.isEmpty()) {
                    playUsbMedias(usbMedias);
                }
            }
        });
    }

    @Override
    public void onLocalMediaScanFail(String error) {
    }

    /** Pictures and videos play in the player area, under the bind panel. */
    private void initVideoPlayer() {
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.view_video_player);
        mSSVideoPlayer = new SSVideoPlayer(this);
        mSSVideoPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSVideoPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        mSSVideoPlayer.setVideoPlayer(videoLayout, videoLayout);
    }

    /** The music player stands in the player area, under the bind panel. */
    private void initMusicPlayer() {
        mSSMusicPlayer = new SSMusicPlayer(this);
        mSSMusicPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSMusicPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        ((FrameLayout) findViewById(R.id.view_player_area)).addView(mSSMusicPlayer.getView(), 0);
    }

    /** Fills the player area with the bind panel: device id, its QR code and the online state. */
    private void showBindView() {
        if (mDeviceBindView == null) {
            mDeviceBindView = new DeviceBindView(this);
            mDeviceBindView.startBindView(mNoBindView);
        }
        mDeviceBindView.updateStatus(NetWorkUtils.isNetConnected(this));
    }

    @Override
    protected void onDestroy() {
        if (mDeviceBindView != null) {
            mDeviceBindView.stopBindView();
        }
        mReadUDisk.unReisterReceiver();
        mSysTimeUpdateTimer.stopTimer();
        mSSVideoPlayer.destroy();
        super.onDestroy();
    }
}
