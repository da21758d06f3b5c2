/*
 * Robolectric tests that drive the plan, ad and album screens, the music list and the pay panel
 * against a MockWebServer. The server's dispatcher answers each request path from the answers map.
 * Each test fills that map and writes settings before it starts an activity, and serve has already
 * pointed the host setting at the server. The list and tap helpers idle the main looper for 100 ms
 * so rows are laid out before they are read or clicked. The two cross-fade players are static and
 * reached by reflection, so stop empties them after every test to keep one test's songs out of the
 * next.
 */
package com.melletor.speaker;

import static com.melletor.speaker.MainActivityTest.settings;
import static com.melletor.speaker.PlanStartTest.TODAY;
import static com.melletor.speaker.PlanStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.AlbumInfo;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.httpmodel.HttpClient;
import com.melletor.speaker.fcplayer.CrossFadePlayer;
import com.melletor.speaker.fcplayer.MusicPlayer;
import com.melletor.speaker.fragment.MusicFragment;
import com.melletor.speaker.view.EndlessRecyclerOnScrollListener;
import com.melletor.speaker.view.MediaPlayListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs J7 to J11: the plan, ad and album screens and the pay panel through the start, the paged list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ScreensTest {

    /**
     * The port is read while the fields initialize, so the media URLs and the host setting all
     * point at this one server instance.
     */
    final MockWebServer server = new MockWebServer();
    final String media = "http://127.0.0.1:" + server.getPort() + "/media/";
    /**
     * Maps a request path to a response body. A path not in the map gets a 404, and media file
     * URLs are never added, so fetching a track itself fails.
     */
    final Map<String, String> answers = new HashMap<>();

    @Before
    public void serve() {
        // The dispatcher reads answers on each request, so a test may add answers after setUp but
        // must add them before the activity asks for them.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Every data source reports a 10000 ms duration with no preparation delay, so any track
        // handed to a player prepares and plays at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // pushed media play at once
        settings("customize", "20");
        // Sends every API call the app makes to the mock server.
        settings("host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        // the next test starts without the tapped track
        clearMusicPlayers();
    }

    /** The music players are static: a test that starts with none of an earlier test's songs calls this. */
    static void clearMusicPlayers() throws Exception {
        // Players 1 and 2 are the only two set here. set(null, null) works only because the fields
        // are static, so no instance is needed.
        for (int n = 1; n <= 2; n++) {
            musicPlayer(n).set(null, null);
        }
    }

    static Field musicPlayer(int n) throws Exception {
        // The name is built from the number, so this throws NoSuchFieldException if the player
        // fields are renamed.
        Field field = CrossFadePlayer.class.getDeclaredField("mediaPlayer" + n);
        field.setAccessible(true);
        return field;
    }

    /**
     * The id, the name and the file name are the same string, and the URL points under the
     * server's media path. For example, "a.mp3" gives mediaUrl ".../media/a.mp3".
     */
    String track(String name) {
        return "{\"mediaId\":\"" + name + "\",\"mediaName\":\"" + name + "\",\"mediaUrl\":\"" + media + name + "\",\"mediaType\":\"t\"}";
    }

    /**
     * cycleType is always "0". The tracks are joined into the musics array in the order given.
     */
    String sche(String id, String start, String end, String... tracks) {
        return "{\"scheId\":\"" + id + "\",\"cycleType\":\"0\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end
                + "\",\"musics\":[" + String.join(",", tracks) + "]}";
    }

    /**
     * Idles before the lookup so posted adapter updates and layout have run and view holders exist
     * for the visible rows.
     */
    static RecyclerView list(MainActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.findViewById(id);
    }

    static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so reading
        // such a row throws a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int row) {
        // The idle after the click lets the click's posted work and the adapter refreshes run
        // before the caller asserts.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the activity's
        // startup work has begun when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void playPlanScreenListsSchedulesAndTheChosenOnesMediaAndPlaysATap() throws Exception {
        // Two schedules for today: schedule 1 (00:00 to 01:00) has a.mp3 and p.jpg, and schedule 2
        // (23:00 to 23:59:59) has b, c and d.
        answers.put(HttpClient.PLAN_WHOLE, "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[" + sche("1", "00:00:00", "01:00:00", track("a.mp3"), track("p.jpg"))
                + "," + sche("2", "23:00:00", "23:59:59", track("b.mp3"), track("c.mp3"), track("d.mp3")) + "]}}");
        settings("planId", "7");
        final MainActivity activity = start();
        final RecyclerView schedules = list(activity, R.id.rv_schedule);
        // The plan arrives over HTTP off the main thread, so the test polls until the adapter
        // holds both schedules.
        waitFor(() -> schedules.getAdapter() != null && schedules.getAdapter().getItemCount() == 2);
        RecyclerView medias = list(activity, R.id.rv_schedule_play_list);
        // The first row shows its start time followed by "  to  " with nothing after it.
        assertEquals("00:00:00  to  ", text(schedules, 0, R.id.tv_shcedule_name));
        // Before any tap, the media list shows the first schedule's two items.
        assertEquals("a.mp3", text(medias, 0, R.id.tv_playlist_media_name));
        assertEquals(2, medias.getAdapter().getItemCount());

        tap(schedules, 1);
        assertEquals(3, medias.getAdapter().getItemCount());
        // After the second schedule is tapped, the count label shows that schedule's three items.
        assertEquals("当前播放：3", ((TextView) activity.findViewById(R.id.tv_schedule_count)).getText().toString());
        // The tapped row is scaled up to 1.2, and the row that was chosen before goes back to 1.
        assertEquals(1.2f, schedules.findViewHolderForAdapterPosition(1).itemView.getScaleX(), 0);
        assertEquals(1f, schedules.findViewHolderForAdapterPosition(0).itemView.getScaleX(), 0);

        tap(medias, 1);
        // Row 1 of b, c, d is c.mp3. It plays as a pushed media.
        assertEquals("c.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());
        assertTrue(activity.mSSMusicPlayer.getCurPlayMedia().isPushMedia());

        // cleared, both lists empty on screen; the plan shows again on the next update
        activity.mMediaPlayFragment.clearData();
        assertEquals(0, schedules.getAdapter().getItemCount());
        assertEquals(0, medias.getAdapter().getItemCount());
        // Reloads both lists from the plan the fragment still holds, with schedule 2 still chosen,
        // so it shows three items again.
        activity.mMediaPlayFragment.updateCurPlayList();
        assertEquals(2, schedules.getAdapter().getItemCount());
        assertEquals(3, medias.getAdapter().getItemCount());

        // a list adapter refreshed with the very list it was built with keeps its items
        List<MediaInfor> shared = new ArrayList<>(Arrays.asList(new MediaInfor()));
        MediaPlayListAdapter adapter = new MediaPlayListAdapter(activity, shared);
        shared.add(new MediaInfor());
        // The adapter was given the same list object that was later grown, so a refresh with that
        // list still shows both items.
        adapter.refreshList(shared);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void adScreenShowsEachSchedulesHintAndTheChosenOnesAdsAndPlaysATap() throws Exception {
        // The arrays run in parallel: index i of each array forms schedule i. A ';' splits one
        // schedule's ads, so schedule 0 gets a1 and a2. From the asserts below: playModel 1 with
        // musicNum 2 shows "every 2 songs", playModel 3 with 5 shows "every 5 minutes", and
        // playModel 2 shows "played at this time".
        answers.put(HttpClient.AD_PLAN, "{\"resultcode\":\"1\",\"data\":{\"id\":5,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"adUrls\":[\"" + media + "a1.mp3;" + media + "a2.mp3\",\"" + media + "b1.mp4\",\"" + media + "c1.jpg\"],"
                + "\"adinfoIds\":[\"11;12\",\"21\",\"31\"],\"adinfoNames\":[\"a1.mp3;a2.mp3\",\"b1.mp4\",\"c1.jpg\"],"
                + "\"cycleTypes\":[\"0\",\"0\",\"0\"],\"scheIds\":[\"1\",\"2\",\"3\"],\"musicNums\":[\"2\",\"5\",\"0\"],\"playModels\":[\"1\",\"3\",\"2\"],"
                + "\"startTimes\":[\"00:00:00\",\"00:30:00\",\"23:59:00\"],\"endTimes\":[\"00:10:00\",\"00:40:00\",\"23:59:00\"]}}");
        settings("adPlanId", "5");
        final MainActivity activity = start();
        // Switches the main screen to the ad plan tab, which reuses the schedule and play list
        // views.
        activity.findViewById(R.id.view_nav_ad_plan).performClick();
        final RecyclerView schedules = list(activity, R.id.rv_schedule);
        waitFor(() -> schedules.getAdapter().getItemCount() == 3);
        RecyclerView ads = list(activity, R.id.rv_schedule_play_list);
        assertEquals("every 2 songs", text(schedules, 0, R.id.tv_shcedule_hint));
        assertEquals("every 5 minutes", text(schedules, 1, R.id.tv_shcedule_hint));
        assertEquals("played at this time", text(schedules, 2, R.id.tv_shcedule_hint));
        // The third schedule starts and ends at 23:59:00, and its name shows only that time.
        assertEquals("23:59:00", text(schedules, 2, R.id.tv_shcedule_name));
        // Schedule 0 is chosen first, and its ';'-split URLs give two ads.
        assertEquals(2, ads.getAdapter().getItemCount());

        // every row redraws: the highlight leaves the first schedule
        tap(schedules, 2);
        int on = activity.getResources().getColor(R.color.text_blue_on);
        // Only the tapped row has the highlight colour. That can hold only if the row that was
        // highlighted before is rebound too.
        assertEquals(on, ((TextView) schedules.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_shcedule_hint)).getCurrentTextColor());
        assertFalse(on == ((TextView) schedules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_shcedule_hint)).getCurrentTextColor());
        assertEquals("c1.jpg", text(ads, 0, R.id.tv_playlist_media_name));
        // a holder that showed a range shows no end time for the ad at a set time
        RecyclerView.ViewHolder holder = schedules.getAdapter().createViewHolder(schedules, 0);
        schedules.getAdapter().bindViewHolder(holder, 0);
        schedules.getAdapter().bindViewHolder(holder, 2);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_shcedule_time)).getText().toString());
        // Goes back to schedule 0 so that ad row 1 is a2.mp3.
        tap(schedules, 0);
        tap(ads, 1);
        assertEquals("a2.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());

        // clearing the screen leaves the plan's own ads, which the ad plan plays, as they were
        AdvPlanInfor plan = (AdvPlanInfor) PlanStartTest.field(activity.mAdPlayFragment, "mAdvPlanInfor");
        List<?> planAds = plan.getData().getAdPlanSchedules().get(0).getAdvList();
        activity.mAdPlayFragment.clearData();
        assertEquals(0, schedules.getAdapter().getItemCount());
        assertEquals(0, ads.getAdapter().getItemCount());
        // The plan's own ad list is a separate object from the adapter's list, so clearing the
        // screen leaves both of schedule 0's ads in it.
        assertEquals(2, planAds.size());
    }

    @Test
    public void albumScreensListAlbumsThenAnAlbumsTracksAndPlayATappedTrack() throws Exception {
        // The album list answers with two albums, and the album tracks answer with two tracks,
        // whichever album is asked for.
        answers.put("/api/terminal/albums", "{\"resultcode\":\"1\",\"data\":[{\"id\":\"31\",\"name\":\"Morning\",\"musicNum\":\"2\"},"
                + "{\"id\":\"32\",\"name\":\"Evening\",\"musicNum\":\"1\"}]}");
        answers.put("/api/terminal/albummusics", "{\"resultcode\":\"1\",\"data\":[" + track("s1.mp3") + "," + track("s2.mp3") + "]}");
        // The device id is sent as terminalId in the album request.
        settings("deviceId", "SHOP-7");
        final MainActivity activity = start();
        activity.findViewById(R.id.view_nav_push_medias).performClick();
        final RecyclerView albums = list(activity, R.id.rv_vod_play_list);
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        // A second idle after the wait, so the rows of the newly arrived data are bound before
        // they are read.
        list(activity, R.id.rv_vod_play_list);
        assertEquals("Evening", text(albums, 1, R.id.tv_vod_play_album_name));
        // takeRequest returns requests in the order they arrived, so this first one is the album
        // list, posted as a form body with page 1 and 100 rows.
        assertEquals("terminalId=SHOP-7&page=1&rows=100", server.takeRequest().getBody().readUtf8());

        // The click goes to an inner view of the row, not to the row itself, to open the first
        // album (id 31).
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_vod_album_list).performClick();
        final RecyclerView tracks = list(activity, R.id.rv_vod_album_play_list);
        waitFor(() -> tracks.getAdapter().getItemCount() == 2);
        // The second request asks for the tapped album's tracks.
        assertEquals("albumId=31&page=1&rows=100", server.takeRequest().getBody().readUtf8());
        // The list is looked up again so the tracks screen has idled and laid out before the tap.
        tap(list(activity, R.id.rv_vod_album_play_list), 1);
        assertEquals("s2.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());
        assertTrue(activity.mSSMusicPlayer.getCurPlayMedia().isPushMedia());
    }

    @Test
    public void albumStartListsTheGivenAlbumsTracksAndNoneWithoutAnAlbum() throws Exception {
        answers.put("/api/terminal/albummusics", "{\"resultcode\":\"1\",\"data\":[" + track("s1.mp3") + "]}");
        // The album comes to the activity as an intent extra under the key "AlbumInfo". Only its
        // id, 32, is set.
        Intent intent = new Intent().putExtra("AlbumInfo", new Gson().fromJson("{\"id\":\"32\"}", AlbumInfo.class));
        VodAlbumMusicActivity album = Robolectric.buildActivity(VodAlbumMusicActivity.class, intent).setup().get();
        final RecyclerView tracks = album.findViewById(R.id.rv_vod_album_play_list);
        waitFor(() -> tracks.getAdapter().getItemCount() == 1);
        assertEquals("albumId=32&page=1&rows=100", server.takeRequest().getBody().readUtf8());

        // Without the extra, the activity starts with no album.
        VodAlbumMusicActivity none = Robolectric.buildActivity(VodAlbumMusicActivity.class).setup().get();
        // The real sleep gives any background request time to reach the server before the looper
        // is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv_vod_album_play_list)).getAdapter().getItemCount());
        // Only the first activity's request was recorded, so starting with no album sends nothing.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void musicFragmentShowsItsListWithRefreshAndLoadMoreFooter() throws Exception {
        MainActivity activity = start();
        MusicFragment music = new MusicFragment();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.view_fragment, music).commitNow();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        RecyclerView rv = list(activity, R.id.rv);
        // Right after start the refresh spinner shows, and the list holds only the footer row,
        // whose text is still empty.
        assertTrue(refresh.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("", text(rv, 0, R.id.tv_loading));

        // a scroll to the end with nothing more to load: the footer says so
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        EndlessRecyclerOnScrollListener loadMore = (EndlessRecyclerOnScrollListener) ((List<?>) listeners.get(rv)).get(0);
        // A downward scroll followed by the idle state makes the listener try to load more. With
        // nothing more to load, the footer is rebound to "No more".
        loadMore.onScrolled(rv, 0, 10);
        loadMore.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("No more", text(list(activity, R.id.rv), 0, R.id.tv_loading));
    }

    @Test
    public void payPanelShowsTheExpiryAndItsCountdownClosesTheStart() throws Exception {
        answers.put(HttpClient.PLAN_WHOLE, "{\"resultcode\":\"1\",\"data\":{\"id\":7,\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY
                + "\",\"sches\":[" + sche("1", "00:00:00", "23:59:59", track("a.mp3")) + "]}}");
        settings("planId", "7");
        settings("deviceId", "SHOP-7");
        // Status 5 shows the expired panel. The expiry time is in seconds, so the date below is
        // built from 1700000000 × 1000 ms.
        settings("expiredStatus", "5");
        settings("expiredTime", "1700000000");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_bind).getVisibility());
        final TextView message = activity.findViewById(R.id.tv_dev_code_desc_1);
        waitFor(() -> message.getText().length() > 0);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("终端已过期"));
        // The date is formatted in the default time zone, the same way the panel's text is
        // expected to be.
        assertTrue(message.getText().toString().endsWith("到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L))));
        // the day's schedule plays, and the pay panel stays in view
        waitFor(() -> activity.mSSMusicPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_bind).getVisibility());

        // At 25 s the countdown hint shows and the activity is still open. By 32 s it is
        // finishing, so the countdown ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(((TextView) activity.findViewById(R.id.tv_back_hint)).getText().toString().endsWith("秒后自动退出"));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(activity.isFinishing());
        // a track ends as the start is destroyed: once it is, no music plays on, nor in a new start with no plan
        shadowOf((MusicPlayer) musicPlayer(1).get(null)).invokeCompletionListener();
        controller.destroy();
        // planId 0 gives the next start no plan to play.
        settings("planId", "0");
        assertFalse(start().mSSMusicPlayer.isPlaying());
        // Three seconds let any work posted by the completion run before both static players are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int n = 1; n <= 2; n++) {
            MusicPlayer player = (MusicPlayer) musicPlayer(n).get(null);
            assertTrue(player == null || !player.isPlaying());
        }

        // on trial the pay panel says so; any other status keeps the bind panel
        settings("expiredStatus", "6");
        final TextView trial = start().findViewById(R.id.tv_dev_code_desc_1);
        waitFor(() -> trial.getText().toString().startsWith("3天试用期"));
        settings("expiredStatus", "3");
        MainActivity bind = start();
        waitFor(() -> ((TextView) bind.findViewById(R.id.tv_dev_code_desc_1)).getText().length() > 0);
        assertEquals(bind.getString(R.string.bind_qrcode_desc1), ((TextView) bind.findViewById(R.id.tv_dev_code_desc_1)).getText().toString());
        assertEquals(null, bind.mDevicePayView);
    }
}
