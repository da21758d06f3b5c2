package com.melletor.speaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.AlbumInfo;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.speaker.Mips.MipsView;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.fragment.AdPlayFragment;
import com.melletor.speaker.fragment.MediaPlayFragment;
import com.melletor.speaker.fragment.VodAlbumMusicFragment;
import com.melletor.speaker.fragment.VodPlayFragment;
import com.melletor.speaker.model.ReadUDisk;
import com.melletor.speaker.model.SynPlayModel;
import com.melletor.speaker.plan.PlanDataManager;
import com.melletor.speaker.plan.PlanDataResultCode;
import com.melletor.speaker.plan.PlanMediaCollectionBean;
import com.melletor.speaker.player.PlayerHub;
import com.melletor.speaker.player.SSMusicPlayer;
import com.melletor.speaker.player.SSVideoPlayer;
import com.melletor.speaker.timer.SysTimeUpdateTimer;
import com.melletor.speaker.vice.HomeService;
import com.melletor.speaker.view.DeviceBindView;
import com.melletor.speaker.view.DevicePayView;
import com.melletor.speaker.view.ISDCardMountView;
import com.melletor.speaker.view.LeftNavView;
import com.melletor.speaker.view.VodListAdapter;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * The program's start: the left menu, the screen of its chosen entry, and the player area, which
 * shows the bind panel while nothing is scheduled (the pay panel when the device's time is up).
 */
public class MainActivity extends PluginAppCompatActivity implements ISDCardMountView {

    private LeftNavView mLeftNavView;
    private LinearLayout mNoBindView;
    private DeviceBindView mDeviceBindView;
    DevicePayView mDevicePayView;
    MediaPlayFragment mMediaPlayFragment;
    AdPlayFragment mAdPlayFragment;
    VodPlayFragment mVodPlayFragment;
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
    SSVideoPlayer mSSVideoPlayer;
    MipsView mMipsView;
    PlanDataManager mPlanDataManager;
    /** The players now playing, kept in step with the other screens by mSynPlayModel. */
    PlayerHub mPlayerHub = new PlayerHub();
    SynPlayModel mSynPlayModel;
    /** The media of the schedule now current; null while none is. */
    PlanMediaCollectionBean mPlanMedias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constant.SCREEN_WITHD = DensityUtils.deviceWidthPX(this);
        Constant.SCREEN_HEIGHT = DensityUtils.deviceHeightPX(this);

        mLeftNavView = findViewById(R.id.left_nav_view);
        mNoBindView = findViewById(R.id.view_no_bind);

        // Each setter selects its own entry: the play plan comes last, so it starts selected.
        mLeftNavView.setAdPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(1);
                showScreen(mAdPlayFragment);
            }
        });
        mLeftNavView.setPushClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(2);
                showScreen(mVodPlayFragment);
            }
        });
        mLeftNavView.setPlayPlanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftNavView.changeStatus(0);
                showScreen(mMediaPlayFragment);
            }
        });
        initScreens();

        mZNTDownloadServiceManager = new ZNTDownloadServiceManager(this);
        mZNTPushServiceManager = new ZNTPushServiceManager(this);
        initVideoPlayer();
        initMusicPlayer();
        initMipsView();
        mSynPlayModel = new SynPlayModel(this, mPlayerHub);

        showBindView();
        startPlans();
        startDeviceServices();
    }

    /** The plan, ad and album screens; a tapped media, ad or track plays. */
    private void initScreens() {
        mMediaPlayFragment = new MediaPlayFragment();
        mMediaPlayFragment.setOnMediaClickListener(new MediaPlayFragment.OnMediaClickListener() {
            @Override
            public void OnItemClick(int pos, MediaInfor infor) {
                playTapped(infor);
            }
        });
        mAdPlayFragment = new AdPlayFragment();
        mAdPlayFragment.setOnMediaClickListener(new AdPlayFragment.OnMediaClickListener() {
            @Override
            public void OnItemClick(int curIndex, MediaInfor media) {
                playTapped(media);
            }
        });
        mVodPlayFragment = new VodPlayFragment();
        mVodPlayFragment.setmOnItemClickListener(new VodListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlbumInfo album, int index) {
                VodAlbumMusicFragment albumFragment = new VodAlbumMusicFragment();
                albumFragment.setAlbumInfo(album);
                albumFragment.setOnVodMediaClickListener(new VodAlbumMusicFragment.OnVodMediaClickListener() {
                    @Override
                    public void onItemClick(MediaInfor mediaInfor) {
                        playTapped(mediaInfor);
                    }
                });
                showScreen(albumFragment);
            }
        });
        // the play plan's entry starts selected
        showScreen(mMediaPlayFragment);
    }

    /** Puts the screen beside the player area, and the plans on it once it has its view. */
    private void showScreen(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.view_fragment, screen).commitNow();
        updatePlanScreens();
    }

    private void updatePlanScreens() {
        if (mMediaPlayFragment.getView() != null) {
            mMediaPlayFragment.updateCurPlayList();
        }
        if (mAdPlayFragment.getView() != null) {
            mAdPlayFragment.updateAdShceduleList(0);
        }
    }

    /** A tapped media, ad or track plays as pushed media: music in the music player, the rest in the player area. */
    void playTapped(MediaInfor media) {
        if (FileUtils.isMusic(media.getMediaUrl())) {
            mSSMusicPlayer.addPushMedias(Collections.singletonList(media));
        } else {
            mSSVideoPlayer.addPushMedia(media);
        }
    }

    /** The U disk receiver, the second screen and the one-second beat. */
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

    /** The schedules' clock moves on with the beat, and the play state is reported for the sync. */
    void onSysTimeBeat() {
        mPlanDataManager.synSystemTime(System.currentTimeMillis());
        mSynPlayModel.synPlay();
    }

    /** The U disk's media play as a schedule's would: pictures and videos, and music. */
    void playUsbMedias(List<MediaInfor> medias) {
        mUsbMedias = medias;
        List<MediaInfor> videoAndPics = new ArrayList<>();
        List<MediaInfor> musics = new ArrayList<>();
        for (MediaInfor media : medias) {
            (FileUtils.isMusic(media.getMediaUrl()) ? musics : videoAndPics).add(media);
        }
        hideBindView();
        playVideoAndPics(videoAndPics);
        playMips(new ArrayList<MediaInfor>());
        playMusics(musics, -1);
    }

    /** The U disk's media stop; the schedule of now plays again. */
    void stopUsbMedias() {
        mUsbMedias = null;
        stopPlayers();
        playSchedule(mPlanMedias);
    }

    /** Every player stops and leaves the hub. */
    private void stopPlayers() {
        List<MediaInfor> none = new ArrayList<>();
        playVideoAndPics(none);
        playMips(none);
        playMusics(none, -1);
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
        LinearLayout videoLayout = findViewById(R.id.view_video_player);
        mSSVideoPlayer = new SSVideoPlayer(this);
        mSSVideoPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSVideoPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        mSSVideoPlayer.setVideoPlayer(videoLayout, videoLayout);
    }

    /** Scenes show in the player area over the pictures and videos, under the bind panel. */
    private void initMipsView() {
        FrameLayout playerArea = findViewById(R.id.view_player_area);
        mMipsView = new MipsView(this);
        mMipsView.setActivity(this);
        mMipsView.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mMipsView.setVisibility(View.GONE);
        playerArea.addView(mMipsView, playerArea.indexOfChild(mNoBindView));
    }

    /** The music player stands in the player area, under the bind panel. */
    private void initMusicPlayer() {
        mSSMusicPlayer = new SSMusicPlayer(this);
        mSSMusicPlayer.setZNTDownloadServiceManager(mZNTDownloadServiceManager);
        mSSMusicPlayer.setZNTPushServiceManager(mZNTPushServiceManager);
        ((FrameLayout) findViewById(R.id.view_player_area)).addView(mSSMusicPlayer.getView(), 0);
    }

    /** Asks for the music plan and the ad plan whose ids (and update times) the settings hold. */
    private void startPlans() {
        LocalDataEntity settings = LocalDataEntity.newInstance(this);
        // read first: the ad plan manager clears the ad plan's id and time when it is made
        String planId = settings.getPlanId(), planTime = settings.getMusicUpdateTime();
        String adPlanId = settings.getAdPlanId(), adPlanTime = settings.getAdPlanTime();
        mPlanDataManager = new PlanDataManager(this);
        // so the plan the settings name is fetched again, not taken as already loaded
        mPlanDataManager.resetFlag();
        mPlanDataManager.setPlanDataListener(new PlanDataManager.PlanDataListener() {
            @Override
            public void onPlayPlanScheduleChange(PlanMediaCollectionBean collectionBean, int position) {
                playSchedule(collectionBean);
            }

            @Override
            public void onPlanGetFinish(final Object planInfor) {
                // posted: the screens get their views only once the start is shown
                mLeftNavView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (planInfor instanceof WholePlanInfo) {
                            mMediaPlayFragment.setPlayPlanInfor((WholePlanInfo) planInfor);
                        } else {
                            mAdPlayFragment.setAdvPlanInfor((AdvPlanInfor) planInfor);
                        }
                        updatePlanScreens();
                    }
                });
            }

            @Override
            public void onScheduleNone(int scheduleType) {
                if (scheduleType == PlanDataResultCode.TYPE_PLAY_PLAN) playSchedule(null);
            }

            @Override
            public boolean ifHasScopeButNotPlay() {
                return mPlanMedias == null || mPlanMedias.isNoneData();
            }

            @Override
            public void onStatus(int type, int channel) {
                if (channel == PlanDataResultCode.TYPE_PLAY_PLAN && type == PlanDataResultCode.RESULT_GET_NO) playSchedule(null);
            }

            @Override
            public void onAdPlanScheduleChange(final PlanMediaCollectionBean collectionBean, final int type, int planIndex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addAdMedias(collectionBean, type);
                    }
                });
            }

            @Override
            public void onAdInternalTimePushAdPlan(MediaInfor mediaInfor) {
                pushAd(mediaInfor);
            }

            @Override
            public void onAdTimingPushAdPlan(final MediaInfor mediaInfor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushAd(mediaInfor);
                    }
                });
            }
        });
        mPlanDataManager.getCurPlayPlan(planId, planTime);
        mPlanDataManager.getCurAdPlayPlan(adPlanId, adPlanTime);
    }

    /** Plays a schedule's media (called from the schedule's thread); none shows the bind panel. */
    private void playSchedule(final PlanMediaCollectionBean medias) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlanMediaCollectionBean lastMedias = mPlanMedias;
                mPlanMedias = medias;
                if (medias == null || medias.isNoneData()) {
                    // what the last schedule started stops
                    if (lastMedias != null && !lastMedias.isNoneData()) {
                        stopPlayers();
                    }
                    showBindView();
                    return;
                }
                hideBindView();
                playVideoAndPics(medias.getVideoAndPicList());
                // a PDF's pages join the pictures once it is downloaded and rendered
                medias.setOnListParaseFinish(new PlanMediaCollectionBean.OnListParaseFinish() {
                    @Override
                    public void OnListParaseFinish() {
                        if (medias == mPlanMedias) playVideoAndPics(medias.getVideoAndPicList());
                    }
                });
                playMips(medias.getMipsList());
                playMusics(medias.getMusicPlayList(), medias.getVolume());
            }
        });
    }

    /** Pictures and videos, a PDF's pages among the pictures. */
    private void playVideoAndPics(List<MediaInfor> medias) {
        mPlayerHub.setmSSVideoPlayer(medias.isEmpty() ? null : mSSVideoPlayer);
        if (medias.isEmpty()) {
            mSSVideoPlayer.stopPlayWhenNoMedias();
            return;
        }
        boolean isHasImage = false;
        for (MediaInfor media : medias) {
            isHasImage |= FileUtils.isPicture(media.getMediaUrl());
        }
        mSSVideoPlayer.addPlayMediasAndPlay(medias, isHasImage);
    }

    /** Scenes (.mips), each for its duration in turn. */
    private void playMips(List<MediaInfor> medias) {
        mPlayerHub.setmMipsView(medias.isEmpty() ? null : mMipsView);
        if (medias.isEmpty()) {
            mMipsView.stopAllPlay();
            return;
        }
        mMipsView.fillData(medias);
    }

    /** Music at the schedule's volume (-1: the volume stays). */
    private void playMusics(List<MediaInfor> medias, int volume) {
        mPlayerHub.setmSSMusicPlayer(medias.isEmpty() ? null : mSSMusicPlayer);
        if (medias.isEmpty()) {
            mSSMusicPlayer.stopPlay(true);
            return;
        }
        mSSMusicPlayer.addPlayMedias(medias);
        if (volume >= 0) {
            mSSMusicPlayer.setVolume(volume);
        }
    }

    /** Ads put in every step items, each in the player of its kind; null ends them. */
    private void addAdMedias(PlanMediaCollectionBean ads, int step) {
        if (ads == null) {
            mSSMusicPlayer.clearAdMedia();
            mSSVideoPlayer.clearAdMedia();
            return;
        }
        mSSMusicPlayer.addAdMedias(ads.getMusicPlayList(), step);
        mSSVideoPlayer.addAdMedias(ads.getVideoAndPicList(), step);
    }

    /**
     * An ad to play now (every N minutes, or at its time), in the player of its kind when that one is
     * playing; the every-N-minutes timer hands none when it holds no ads, as after it stops.
     */
    private void pushAd(MediaInfor ad) {
        if (ad != null && (FileUtils.isMusic(ad.getMediaUrl()) ? mSSMusicPlayer.isHasPlayMedia() : mSSVideoPlayer.getCurPlayListSize() > 0)) {
            playTapped(ad);
        }
    }

    /**
     * Fills the player area with the bind panel: device id, its QR code and the online state; with
     * the stored expiry status "4", "5" or "6" the pay panel instead, whose countdown closes the start.
     */
    private void showBindView() {
        String expStatus = LocalDataEntity.newInstance(this).getExpiredStatus();
        if (mDevicePayView == null && (expStatus.equals("4") || expStatus.equals("5") || expStatus.equals("6"))) {
            mDevicePayView = new DevicePayView(this);
            mDevicePayView.setOnHintListener(new DevicePayView.OnPocesstListener() {
                @Override
                public void onFloatMove() {
                }

                @Override
                public void onTimeFinish() {
                    finish();
                }
            });
            mDevicePayView.startBindView(mNoBindView, expStatus);
        }
        if (mDevicePayView == null) {
            if (mDeviceBindView == null) {
                mDeviceBindView = new DeviceBindView(this);
                mDeviceBindView.startBindView(mNoBindView);
            }
            mDeviceBindView.updateStatus(NetWorkUtils.isNetConnected(this));
        }
        mNoBindView.setVisibility(View.VISIBLE);
    }

    /** Media hide the bind panel; the pay panel stays in view until its countdown closes the start. */
    private void hideBindView() {
        if (mDevicePayView == null) {
            mNoBindView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mDeviceBindView != null) {
            mDeviceBindView.stopBindView();
        }
        if (mDevicePayView != null) {
            mDevicePayView.stopBindView();
        }
        mReadUDisk.unReisterReceiver();
        mSysTimeUpdateTimer.stopTimer();
        mSynPlayModel.close();
        mSSVideoPlayer.destroy();
        mMipsView.stopAllPlay();
        mSSMusicPlayer.destroy();
        super.onDestroy();
    }
}
