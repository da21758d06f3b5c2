package com.melletor.speaker;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.DensityUtils;
import com.melletor.lib.utils.NetWorkUtils;
import com.melletor.push.entity.Constant;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.plan.PlanDataManager;
import com.melletor.speaker.plan.PlanDataResultCode;
import com.melletor.speaker.plan.PlanMediaCollectionBean;
import com.melletor.speaker.view.DeviceBindView;
import com.melletor.speaker.view.LeftNavView;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import java.util.List;

/**
 * The program's start: the left menu, and beside it the player area, which shows the bind panel
 * while nothing is scheduled.
 */
public class MainActivity extends PluginAppCompatActivity {

    private LeftNavView mLeftNavView;
    private LinearLayout mNoBindView;
    private DeviceBindView mDeviceBindView;
    PlanDataManager mPlanDataManager;
    /** The media of the schedule now current; null while none is. */
    PlanMediaCollectionBean mPlanMedias;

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

        showBindView();
        startPlans();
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
            public void onPlayPlanScheduleChange(PlanMediaCollectionBean collectionBean, int type) {
                playSchedule(collectionBean);
            }

            @Override
            public void onPlanGetFinish(Object planInfor) {
            }

            @Override
            public void onScheduleNone(int scheduleType) {
                if (scheduleType == 4) playSchedule(null);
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
            public void onAdPlanScheduleChange(final PlanMediaCollectionBean collectionBean, final int type, int adType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addAdMedias(collectionBean == null ? null : collectionBean.getAllPlayList(), type);
                    }
                });
            }

            @Override
            public void onAdInternalTimePushAdPlan(MediaInfor collectionBean) {
                pushAd(collectionBean);
            }

            @Override
            public void onAdTimingPushAdPlan(final MediaInfor collectionBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushAd(collectionBean);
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
                mPlanMedias = medias;
                if (medias == null || medias.isNoneData()) {
                    showBindView();
                    return;
                }
                mNoBindView.setVisibility(View.GONE);
                playVideoAndPics(medias.getVideoAndPicList());
                playMips(medias.getMipsList());
                playMusics(medias.getMusicPlayList(), medias.getVolume());
            }
        });
    }

    // Hand-off points to the players, one a kind of media (main thread):
    /** Pictures and videos, a PDF's pages among the pictures: SSVideoPlayer (J6). */
    private void playVideoAndPics(List<MediaInfor> medias) { /* HAND-OFF J6 */ }

    /** Scenes (.mips): MipsView.fillData (J2). */
    private void playMips(List<MediaInfor> medias) { /* HAND-OFF J2 */ }

    /** Music at the schedule's volume: SSMusicPlayer (J5). */
    private void playMusics(List<MediaInfor> medias, int volume) { /* HAND-OFF J5 */ }

    /** Ads put in every step songs; null ends them: SSMusicPlayer.addAdMedias (J5). */
    private void addAdMedias(List<MediaInfor> ads, int step) { /* HAND-OFF J5 */ }

    /** An ad to play now (every N minutes, or at its time): the players' addPushMedia (J5, J6). */
    private void pushAd(MediaInfor ad) { /* HAND-OFF J5/J6 */ }

    /** Fills the player area with the bind panel: device id, its QR code and the online state. */
    private void showBindView() {
        if (mDeviceBindView == null) {
            mDeviceBindView = new DeviceBindView(this);
            mDeviceBindView.startBindView(mNoBindView);
        }
        mDeviceBindView.updateStatus(NetWorkUtils.isNetConnected(this));
        mNoBindView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (mDeviceBindView != null) {
            mDeviceBindView.stopBindView();
        }
        super.onDestroy();
    }
}
