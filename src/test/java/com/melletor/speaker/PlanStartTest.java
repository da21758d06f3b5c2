package com.melletor.speaker;

import static com.melletor.speaker.MainActivityTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.plan.AdCountPushModel;
import com.melletor.speaker.plan.PlanDataManager;
import com.melletor.speaker.plan.PlanMediaCollectionBean;
import com.melletor.speaker.shceduletimer.AdScheduleTask;
import com.melletor.speaker.shceduletimer.PlanScheduleTask;
import com.melletor.speaker.timer.SysTimeUpdateTimer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs J3 and J4 through the start, the plan server faked by MockWebServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowPdfProcessor.class)
public class PlanStartTest {

    /**
     * Today's date in the default zone, taken once when the class loads; plans are dated to it so
     * that they are in force, and PlanRulesTest uses it too.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    final MockWebServer server = new MockWebServer();
    /**
     * Base URL of the media files on the fake server; track appends each name.
     */
    final String media = "http://127.0.0.1:" + server.getPort() + "/media/";

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Sets the schedule tasks' clock, which the one-second beat would feed, to today at time. */
    static void at(String time) throws Exception {
        // Today at the given time in epoch ms. synSystemTime is called on fresh "test" tasks, so
        // the clock it sets is not bound to one task instance; both the plan and the ad tasks get
        // it.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(TODAY + " " + time).getTime();
        new PlanScheduleTask("test").synSystemTime(t);
        new AdScheduleTask("test").synSystemTime(t);
    }

    /** Runs the main looper until check holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> check) throws Exception {
        // Up to 200 rounds of a 50 ms sleep and a looper run, about 10 s: the sleep gives other
        // threads time, and idle runs what they posted to the main thread.
        for (int i = 0; i < 200 && !check.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.call());
    }

    static String names(List<MediaInfor> medias) {
        StringBuilder names = new StringBuilder();
        // Comma-joined media names; an empty list gives "".
        for (MediaInfor m : medias) names.append(names.length() > 0 ? "," : "").append(m.getMediaName());
        return names.toString();
    }

    String track(String name) {
        // One plan item whose id and name are both name and whose URL lies under media/.
        return "{\"mediaId\":\"" + name + "\",\"mediaName\":\"" + name + "\",\"mediaUrl\":\"" + media + name + "\"}";
    }

    /** Answers path with body (200) times times, a PDF of media/ with two pages, else 500. */
    void serve(final String path, final String body, final int times) {
        server.setDispatcher(new Dispatcher() {
            // Answers still owed for path. With times 1, the first request sees 1 and gets body,
            // leaving 0; later ones get 500, which is how the tests make the server fail
            // afterwards.
            int left = times;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // PDFs are checked first, so they never use up the count.
                if (request.getPath().endsWith(".pdf")) return new MockResponse().setBody(ShadowPdfProcessor.pdf(2));
                return request.getPath().equals(path) && left-- > 0 ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(500);
            }
        });
    }

    MainActivity start() throws Exception {
        // The host must be set before the activity is built.
        settings("host", "http://127.0.0.1:" + server.getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tests set the schedules' clock (at): the start's beat would set it back to now
        ((SysTimeUpdateTimer) field(activity, "mSysTimeUpdateTimer")).stopTimer();
        return activity;
    }

    @Test
    public void musicPlanPlaysTheScheduleOfNowThenTheLaterOneAndRestoresOffline() throws Exception {
        // Schedule 1 (09:00-12:00, volume 60) holds songs, pictures, a video, a mips item and a
        // PDF; schedule 2 runs from 12:00:01 with one song and one picture. The plan is answered
        // once.
        serve(HttpClient.PLAN_WHOLE, "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[{\"scheId\":\"1\",\"cycleType\":\"0\",\"startTime\":\"09:00:00\",\"endTime\":\"12:00:00\",\"volume\":\"60\",\"musics\":["
                + track("a.mp3") + "," + track("b.mp3") + "," + track("p1.jpg") + "," + track("p2.jpg") + "," + track("v.mp4") + "," + track("m.mips") + "," + track("d.pdf")
                + "]},{\"scheId\":\"2\",\"cycleType\":\"0\",\"startTime\":\"12:00:01\",\"endTime\":\"18:00:00\",\"musics\":["
                + track("c.mp3") + "," + track("p3.jpg") + "]}]}}", 1);
        // Every data source gets a 10 s length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        at("08:00:00");
        settings("planId", "7");
        final MainActivity activity = start();
        // At 08:00 the plan is fetched, but no schedule covers the time, so the unbound panel
        // stays visible.
        waitFor(() -> "0".equals(activity.mPlanDataManager.getCurPlanState()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_bind).getVisibility());

        // At 10:00 schedule 1 is sorted: .mp3 to the music list, .mips to its own list and the
        // rest to the video-and-picture list; the first song plays, the volume is 60 and the panel
        // is hidden.
        at("10:00:00");
        waitFor(() -> activity.mPlanMedias != null);
        PlanMediaCollectionBean now = activity.mPlanMedias;
        assertEquals("a.mp3,b.mp3", names(now.getMusicPlayList()));
        assertEquals(60, now.getVolume());
        assertEquals(View.GONE, activity.findViewById(R.id.view_no_bind).getVisibility());
        assertEquals("m.mips", names(now.getMipsList()));
        assertEquals("a.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());
        // the PDF is downloaded and its pages, rendered to pictures, join the video player's list
        final List<MediaInfor> playing = (List<MediaInfor>) field(field(activity.mSSVideoPlayer, "mBlendPlayFactory"), "curPlayList");
        // Five entries: two pictures, the video and the PDF's two pages, named after the PDF with
        // _0.jpg and _1.jpg.
        waitFor(() -> playing.size() == 5);
        assertEquals("p1.jpg,p2.jpg,v.mp4,d.pdf_0.jpg,d.pdf_1.jpg", names(now.getVideoAndPicList()));
        assertEquals(names(now.getVideoAndPicList()), names(playing));

        at("13:00:00");
        // At 13:00 schedule 2 replaces the collection.
        waitFor(() -> activity.mPlanMedias != now);
        assertEquals("c.mp3", names(activity.mPlanMedias.getMusicPlayList()));
        assertEquals("p3.jpg", names(activity.mPlanMedias.getVideoAndPicList()));

        // the server now fails: a restart plays the stored plan
        at("10:00:00");
        // The dispatcher's single answer is spent, so this fetch gets 500, yet the stored response
        // still yields schedule 1's songs at 10:00.
        final MainActivity offline = start();
        waitFor(() -> offline.mPlanMedias != null);
        assertEquals("a.mp3,b.mp3", names(offline.mPlanMedias.getMusicPlayList()));

        // plan id "0" clears the plan, and the bind panel stays
        settings("planId", "0");
        final MainActivity none = start();
        // Waits until the stored plan response is gone, then gives the start 1.5 s and a looper
        // run before checking that nothing was scheduled.
        waitFor(() -> DBMediaHelper.getInstance().getResposeInfo(HttpClient.PLAN_WHOLE) == null);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(none.mPlanMedias);
        assertEquals(View.VISIBLE, none.findViewById(R.id.view_no_bind).getVisibility());
    }

    @Test
    public void eachPdfOfAScheduleIsFetchedOnceAndAllTheirPagesPlay() throws Exception {
        // Two PDFs in one schedule, each served as two pages.
        serve(HttpClient.PLAN_WHOLE, "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[{\"scheId\":\"1\",\"cycleType\":\"0\",\"startTime\":\"09:00:00\",\"endTime\":\"12:00:00\",\"musics\":["
                + track("a.mp3") + "," + track("e.pdf") + "," + track("f.pdf") + "]}]}}", 1);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        at("10:00:00");
        settings("planId", "7");
        MainActivity activity = start();
        final List<MediaInfor> playing = (List<MediaInfor>) field(field(activity.mSSVideoPlayer, "mBlendPlayFactory"), "curPlayList");
        waitFor(() -> playing.size() == 4);
        // Four pages, those of e before those of f; the song is absent because it goes to the
        // music player.
        assertEquals("e.pdf_0.jpg,e.pdf_1.jpg,f.pdf_0.jpg,f.pdf_1.jpg", names(playing));
        // each PDF once, though the start asked for the pictures while they came
        int pdfs = 0;
        // Takes every recorded request and counts the paths ending in .pdf; takeRequest blocks
        // when none is queued, so the loop runs exactly getRequestCount times.
        for (int i = server.getRequestCount(); i > 0; i--) if (server.takeRequest().getPath().endsWith(".pdf")) pdfs++;
        assertEquals(2, pdfs);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at o's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Three ad schedules as parallel arrays, with semicolons separating a schedule's ads: a1.mp3
     * and a2.mp4 from 09:00 to 12:00; b1.mp4 and b2.mp3 from 12:00 to 18:00; c1.mp4 at 19:00,
     * start equal to end.
     */
    String adPlan() {
        return "{\"resultcode\":\"1\",\"data\":{\"id\":5,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"adUrls\":[\"" + media + "a1.mp3;" + media + "a2.mp4\",\"" + media + "b1.mp4;" + media + "b2.mp3\",\"" + media + "c1.mp4\"],"
                + "\"adinfoIds\":[\"11;12\",\"21;22\",\"31\"],\"adinfoNames\":[\"a1.mp3;a2.mp4\",\"b1.mp4;b2.mp3\",\"c1.mp4\"],"
                + "\"cycleTypes\":[\"0\",\"0\",\"0\"],\"scheIds\":[\"1\",\"2\",\"3\"],\"musicNums\":[\"2\",\"1\",\"0\"],\"playModels\":[\"1\",\"3\",\"1\"],"
                + "\"startTimes\":[\"09:00:00\",\"12:00:00\",\"19:00:00\"],\"endTimes\":[\"12:00:00\",\"18:00:00\",\"19:00:00\"]}}";
    }

    @Test
    public void adPlanPutsAdsInEveryTwoSongsEveryMinuteAndAtTheirTime() throws Exception {
        serve(HttpClient.AD_PLAN, adPlan(), 1);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // pushed media play at once
        settings("customize", "20");
        at("08:00:00");
        settings("adPlanId", "5");
        final MainActivity activity = start();
        final PlanDataManager plans = activity.mPlanDataManager;
        // The listener the start installed; the wrapper below forwards every callback to it after
        // recording.
        final PlanDataManager.PlanDataListener start = plans.mPlanDataListener;
        final List<String> heard = new ArrayList<>();
        final List<MediaInfor> everyTwo = new ArrayList<>();
        // records what the start is handed, and hands it on
        plans.setPlanDataListener(new PlanDataManager.PlanDataListener() {
            public void onPlayPlanScheduleChange(PlanMediaCollectionBean c, int type) { start.onPlayPlanScheduleChange(c, type); }
            public void onPlanGetFinish(Object plan) { start.onPlanGetFinish(plan); }
            public void onScheduleNone(int type) { start.onScheduleNone(type); }
            public boolean ifHasScopeButNotPlay() { return start.ifHasScopeButNotPlay(); }
            public void onStatus(int type, int channel) { start.onStatus(type, channel); }
            public void onAdPlanScheduleChange(PlanMediaCollectionBean c, int type, int index) {
                if (c != null) everyTwo.addAll(c.getAllPlayList());
                // Records the names and type, or "timer" when no collection is handed over.
                heard.add((c == null ? "timer" : names(c.getAllPlayList())) + " every " + type);
                start.onAdPlanScheduleChange(c, type, index);
            }
            // a tick still queued when the timer stops hands over none, as the start allows
            public void onAdInternalTimePushAdPlan(MediaInfor ad) { if (ad != null) heard.add(ad.getMediaName()); start.onAdInternalTimePushAdPlan(ad); }
            public void onAdTimingPushAdPlan(MediaInfor ad) { heard.add("at 19:00 " + ad.getMediaName()); start.onAdTimingPushAdPlan(ad); }
        });

        at("10:00:00");
        waitFor(() -> heard.size() == 1);
        // At 10:00 schedule 1 hands both ads, with 2.
        assertEquals("a1.mp3,a2.mp4 every 2", heard.get(0));
        // the song ad goes to the music player's ads alone, the video ad to the video player's
        final Object songAds = field(activity.mSSMusicPlayer, "mCrossFadePlayer");
        // The music player's ad model is set some time after the callback, so the test waits for
        // it.
        waitFor(() -> field(songAds, "mAdCountPushModel") != null);
        assertEquals("a1.mp3", names((List<MediaInfor>) field(field(songAds, "mAdCountPushModel"), "pushMedias")));
        Object videoAds = field(field(activity.mSSVideoPlayer, "mBlendPlayFactory"), "mAdCountPushModel");
        assertEquals("a2.mp4", names((List<MediaInfor>) field(videoAds, "pushMedias")));
        // each player counts its items with AdCountPushModel: an ad after every second one, in turn
        AdCountPushModel count = new AdCountPushModel();
        count.setPushMedias(everyTwo, 2);
        // Calls with 1 give null, and calls with 2 hand out the ads in turn, wrapping from a2.mp4
        // back to a1.mp3.
        assertNull(count.getPushMedia(1, true));
        assertEquals("a1.mp3", count.getPushMedia(2, true).getMediaName());
        assertNull(count.getPushMedia(1, true));
        assertEquals("a2.mp4", count.getPushMedia(2, true).getMediaName());
        assertEquals("a1.mp3", count.getPushMedia(2, true).getMediaName());

        // from 12:00 a music plan plays a song and a video beside the ads
        serve(HttpClient.PLAN_WHOLE, "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[{\"scheId\":\"1\",\"cycleType\":\"0\",\"startTime\":\"12:00:00\",\"endTime\":\"18:00:00\",\"musics\":["
                + track("c.mp3") + "," + track("v.mp4") + "]}]}}", 1);
        // Fetches music plan 7 directly and waits until its state is "0".
        plans.getCurPlayPlan("7", "");
        waitFor(() -> "0".equals(plans.getCurPlanState()));
        at("13:00:00");
        waitFor(() -> heard.size() == 2 && activity.mPlanMedias != null);
        // At 13:00 ad schedule 2 arrives with no collection, reported as "timer every 1".
        assertEquals("timer every 1", heard.get(1));
        // a minute of the time push model's one-second ticks, twice
        Object timer = field(field(plans, "mAdPlanManager"), "mAdTimePushModel");
        Field ticks = timer.getClass().getDeclaredField("curTimeCount");
        ticks.setAccessible(true);
        // Setting the private tick count to 60 lets the next tick reach a minute, so an ad is
        // pushed without a real minute passing.
        ticks.setInt(timer, 60);
        waitFor(() -> heard.size() == 3);
        // each ad plays in the player of its kind alone
        waitFor(() -> "b1.mp4".equals(activity.mSSVideoPlayer.getCurPlayMedia().getMediaName()));
        assertEquals("c.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());
        ticks.setInt(timer, 60);
        waitFor(() -> heard.size() == 4);
        assertEquals("b1.mp4,b2.mp3", heard.get(2) + "," + heard.get(3));
        // The second push gives b2.mp3 to the music player, while the video player keeps b1.mp4.
        waitFor(() -> "b2.mp3".equals(activity.mSSMusicPlayer.getCurPlayMedia().getMediaName()));
        assertEquals("b1.mp4", activity.mSSVideoPlayer.getCurPlayMedia().getMediaName());

        at("19:00:00");
        // At 19:00 c1.mp4 is pushed through the timed-ad callback.
        waitFor(() -> heard.size() == 5);
        assertEquals("at 19:00 c1.mp4", heard.get(4));
    }

    @Test
    public void adPlanRetriesThreeTimesWhenTheServerFailsThenSchedulesTheStoredOne() throws Exception {
        // The ad plan is answered once; every later request gets 500.
        serve(HttpClient.AD_PLAN, adPlan(), 1);
        at("08:00:00");
        settings("adPlanId", "5");
        settings("adPlanTime", "2024-05-01 08:00:00");
        final MainActivity online = start();
        // stored, and handed back to the main thread, which notes the plan's id
        waitFor(() -> DBMediaHelper.getInstance().getResposeInfo(HttpClient.AD_PLAN) != null
                && "5".equals(LocalDataEntity.newInstance(online).getAdPlanId()));

        // This start's fetch fails, and the ad task is built from the stored plan.
        final MainActivity offline = start();
        final Object ads = field(offline.mPlanDataManager, "mAdPlanManager");
        waitFor(() -> field(ads, "mAdScheduleTask") != null);
        // Five requests in all: one from the first start, then the second start's first try and
        // its three retries.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void aScheduleOfScenesPlaysInTheStartsMipsView() throws Exception {
        // One 1920x1080 scene named S, of duration 3, with a single text element reading "hello".
        final String scene = "{\"sceneList\":[{\"name\":\"S\",\"resolution_w\":1920,\"resolution_h\":1080,\"duration\":3,\"elementlist\":["
                + "{\"type\":\"1\",\"x\":100,\"y\":200,\"w\":800,\"h\":100,\"z\":1,\"txtData\":{\"text\":\"hello\"}}]}]}";
        final String plan = "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[{\"scheId\":\"1\",\"cycleType\":\"0\",\"startTime\":\"09:00:00\",\"endTime\":\"12:00:00\",\"musics\":["
                + track("s.mips") + "]}]}}";
        // Any path under /media/s.mips gets the scene and every other path gets the plan, with no
        // limit on answers.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/media/s.mips") ? scene : plan);
            }
        });
        at("10:00:00");
        settings("planId", "7");
        MainActivity activity = start();
        // Up to 100 rounds, each moving the looper clock 100 ms, until the mips view reports scene
        // S.
        for (int i = 0; i < 100 && !"S".equals(activity.mMipsView.getCurSecnceName()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, activity.mMipsView.getVisibility());
        assertEquals("hello", ((TextView) activity.mMipsView.findViewById(R.id.tv_mips_text)).getText().toString());
        activity.mMipsView.stopAllPlay();
    }
}
