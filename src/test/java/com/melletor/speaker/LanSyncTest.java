/*
 * Tests playback kept in step across devices on the LAN. An end-to-end test beats two MainActivity
 * instances by hand against the fake sync server. Rule tests drive LanPushServer, LanPushClient,
 * MinaServer, FindServerCheck and SynPlayModel directly against a stub PlayerHub. settle and until
 * poll the main looper with real sleeps so the socket threads can run, while run moves the looper
 * clock forward in 100 ms steps. lead, reports and reported are shared between the test thread and
 * the server's dispatcher thread.
 */
package com.melletor.speaker;

import static com.melletor.speaker.MainActivityTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.SynPlayBean;
import com.melletor.speaker.model.SynPlayModel;
import com.melletor.speaker.model.SynTag;
import com.melletor.speaker.player.PlayerHub;
import com.melletor.speaker.socket.LanPushClient;
import com.melletor.speaker.socket.LanPushServer;
import com.melletor.speaker.udp.FindServerCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import lake.hbanner.VideoSubView;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import top.cuihp.serverlibrary.server.MinaServer;
import top.cuihp.serverlibrary.server.ServerConfig;

/**
 * J13: screens kept in step over the LAN. The sync server is faked by MockWebServer on 127.0.0.1:
 * it answers each play report with the report of the device named in {@link #lead} (at 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LanSyncTest {

    final MockWebServer server = new MockWebServer();
    /**
     * Set by the test thread and read by the dispatcher thread, hence volatile.
     */
    volatile String lead;
    /**
     * Latest report per terminal id, written by the dispatcher thread and read by serve.
     */
    final Map<String, JsonObject> reports = new ConcurrentHashMap<>();
    /** "id:port" of each report, in turn. */
    final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // SynTag's flags are static, so they are reset here or a flag set by an earlier test would
        // carry over.
        SynTag.isFirstSyned = SynTag.isSecondSyned = SynTag.isThirdSyned = false;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Any other path gets a 404, so only play reports are recorded.
                if (!request.getPath().equals("/api/terminal/synplay")) return new MockResponse().setResponseCode(404);
                String id = null;
                JsonObject info = null;
                try {
                    // The body is form-encoded. The terminalId pair gives the id, and any other
                    // pair is parsed as the JSON report.
                    for (String pair : request.getBody().readUtf8().split("&")) {
                        // Takes everything after the first '=' and URL-decodes it, so '=' or '&'
                        // encoded inside the JSON survive.
                        String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
                        if (pair.startsWith("terminalId=")) id = value;
                        else info = new Gson().fromJson(value, JsonObject.class);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                reports.put(id, info);
                // Recorded as "id:port", e.g. "A:1818", which the port tests compare against in
                // order.
                reported.add(id + ":" + info.get("port").getAsInt());
                // Null when lead is unset or that device has not reported yet; the answer then
                // carries no data object.
                JsonObject named = lead == null ? null : reports.get(lead);
                JsonObject answer = new JsonObject();
                if (named != null) {
                    // The ip is rewritten so that the follower's client connects to this machine.
                    named.addProperty("ip", "127.0.0.1");
                    JsonObject data = new JsonObject();
                    // syncinfo is the named report as a JSON string nested inside the data object,
                    // not as an object.
                    data.addProperty("syncinfo", named.toString());
                    data.addProperty("synctime", "2024-01-01 00:00:00");
                    answer.add("data", data);
                }
                return new MockResponse().setBody(answer.toString());
            }
        });
        // Port 0 lets the system pick a free port, read back just below.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        settings("host", "http://127.0.0.1:" + server.getPort());
        settings("decodeType", "0");
    }

    @After
    public void tearDown() throws Exception {
        // Two tests set SDK_INT to 25, so it is restored even if one of them fails midway.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        server.shutdown();
    }

    /** Runs what is due on the main thread, without moving the clock, while the sockets talk. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Real time passes for the sockets, while idle only runs what is already due and never
            // moves the clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 20 ms, about 4 s. The final assertTrue turns a timeout into a test
        // failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            settle(1);
        }
        assertTrue(done.call());
    }

    static Object field(Object object, String name) {
        return ReflectionHelpers.getField(object, name);
    }

    /** One beat of a start with its own device id; waits for the answer to be handled. */
    void beat(MainActivity start, String id) throws Exception {
        final int before = server.getRequestCount();
        // Set before the beat, since the report the beat sends carries the device id from the
        // settings.
        settings("deviceId", id);
        start.onSysTimeBeat();
        // Waits until the server has counted a new request, then settles 10 rounds so the answer
        // is acted on.
        until(() -> server.getRequestCount() > before);
        settle(10);
    }

    /** Beats the lead until it serves (a port in use moves it on to the next one). */
    int serve(MainActivity start) throws Exception {
        // Up to 5 beats. Each one re-reports, and one made while the port is busy moves the server
        // to the next port.
        for (int i = 0; i < 5; i++) {
            beat(start, lead);
            Object model = field(start.mSynPlayModel, "mLanPushModel");
            if (model != null && ReflectionHelpers.<Boolean>callInstanceMethod(model, "isServerOpened")) {
                // Returns the port the lead last reported, which is where its server listens.
                return reports.get(lead).get("port").getAsInt();
            }
        }
        throw new AssertionError("no server: " + reported);
    }

    // ---- the job, through two starts ----

    final List<MainActivity> starts = new ArrayList<>();

    MainActivity start() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the test beats each start itself, each with its own device id
        ReflectionHelpers.callInstanceMethod(field(start, "mSysTimeUpdateTimer"), "stopTimer");
        starts.add(start);
        return start;
    }

    static List<MediaInfor> videos() {
        List<MediaInfor> medias = new ArrayList<>();
        // 2 s, 8 s and 30 s, so v1 ends early and v2 is still playing when the sync starts.
        int[] durations = {2000, 8000, 30000};
        for (int i = 0; i < 3; i++) {
            String path = "/usb/v" + (i + 1) + ".mp4";
            // MediaInfo(duration, 100): each item takes 100 ms to prepare before it plays.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durations[i], 100);
            // Rendering starts 10 ms into playback, as on a real video.
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            // Registered under the item's path so that the shadow player finds this info when that
            // URL is set.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
            MediaInfor media = new MediaInfor();
            media.setMediaName("v" + (i + 1));
            media.setMediaUrl(path);
            medias.add(media);
        }
        return medias;
    }

    void run(long ms) {
        // Steps of 100 ms, e.g. run(1500) is 15 steps, each handing surfaces to any video views
        // made since the last step.
        for (long i = 0; i < ms; i += 100) {
            for (MainActivity start : starts) {
                VideoPlayerTest.giveSurfaces(start.getWindow().getDecorView());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static String item(MainActivity start) {
        return start.mPlayerHub.getCurPlayMedia().getMediaName();
    }

    static int seek(MainActivity start) {
        return start.mPlayerHub.getCurSeek();
    }

    @Test
    public void twoStartsOneServesTheOtherFollowsInitSeekAndNextThenBothClose() throws Exception {
        final MainActivity a = start(), b = start();
        a.playUsbMedias(videos());
        run(1500);
        b.playUsbMedias(videos());
        run(2500);
        assertEquals("v2", item(a));
        assertEquals("v2", item(b));
        // a has run 1.5 s longer, so both are on v2 with a well over a second ahead.
        assertTrue(seek(a) - seek(b) > 1000);

        // the device the answer names serves, the other connects to it (SDK 26 and up: "1")
        lead = "A";
        // a is named in every answer, so it serves, and port is where it listens.
        int port = serve(a);
        beat(b, "B");
        // the server's first "pos,seek": b is 1.5 s behind, so it seeks to a's position + 200 ms
        until(() -> Math.abs(seek(b) - seek(a) - 200) <= 50);
        assertEquals("v2", item(b));
        assertTrue(SynTag.isFirstSyned);

        // a's item ends: "1,next", and b starts the next item with it
        for (int i = 0; i < 100 && !"v3".equals(item(a)); i++) {
            run(100);
        }
        settle(20);
        run(500);
        assertEquals("v3", item(b));
        // b must follow a's "next" and start v3 within 150 ms of a.
        assertTrue(seek(a) + " " + seek(b), Math.abs(seek(a) - seek(b)) <= 150);

        // an answer that names no device closes both ends of the link
        lead = null;
        // Both are beaten, so each gets the answer with no data and closes its end of the link.
        beat(b, "B");
        beat(a, "A");
        assertNull(field(a.mSynPlayModel, "mLanPushModel"));
        assertNull(field(b.mSynPlayModel, "mLanPushModel"));
        // The connection must be refused, which proves a's server socket is closed.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("still serving on " + port);
        } catch (java.io.IOException expected) {
        }

        // named again; a client below SDK 26 ("0") gets "pos,init": both restart the item together
        run(3000);
        lead = "A";
        serve(a);
        // SDK 25 makes b's client send "0" in the handshake.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        beat(b, "B");
        until(() -> seek(b) == 0);
        // SDK_INT is restored as soon as b has restarted, so a's later beats run on the normal
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        run(500);
        assertEquals("v3", item(a));
        assertEquals("v3", item(b));
        // a restarts 200 ms after telling b, which restarts on receipt
        assertTrue(seek(a) + " " + seek(b), seek(a) < 400 && Math.abs(seek(b) - seek(a) - 200) <= 150);
        lead = null;
        // Unlinks both devices so that no socket is left open after the test.
        beat(a, "A");
        beat(b, "B");
    }

    // ---- the rules ----

    /** A hub that plays item 1 at 10 s and records what it is told. */
    static class Hub extends PlayerHub {
        /**
         * Synchronized, since the socket threads add to it while the test reads it.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override public int getCurPos() { return 1; }
        @Override public int getCurSeek() { return 10000; }
        @Override public int getCurDuration() { return 60000; }
        @Override public boolean isPlaying() { return true; }
        @Override public MediaInfor getCurPlayMedia() { return new MediaInfor(); }
        @Override public void restartAllPlay(int i) { calls.add("restart " + i); }
        @Override public void playNext(int i) { calls.add("next " + i); }

        @Override
        public void synPlay(int index, String url, int pos, VideoSubView.OnSeekFinishListener listener) {
            // Records the index and target position, e.g. "seek 1,10200".
            calls.add("seek " + index + "," + pos);
        }
    }

    static int freePort() throws Exception {
        // Binds port 0 and closes the socket, returning a port that was free at that moment.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void handshakeBelowSdk26GetsInitFromThenOnElseTheServerBroadcastsItsPosition() throws Exception {
        final Hub serverHub = new Hub(), oldHub = new Hub(), newHub = new Hub();
        int port = freePort();
        LanPushServer lanServer = new LanPushServer(serverHub, null);
        lanServer.serverDoing(port);
        LanPushClient newClient = new LanPushClient(newHub, port, "127.0.0.1");

        // a client on SDK 26 and up says "1": the server sends "pos,seek" (10000 + 200 ms)
        newClient.clientDoing(port, "127.0.0.1");
        // 10000 + 200 = 10200 on item 1: the server's seek plus 200 ms.
        until(() -> newHub.calls.contains("seek 1,10200"));
        newClient.close();
        lanServer.close();

        // below SDK 26 it says "0": "pos,init", the client restarts at once, the server 200 ms later
        lanServer = new LanPushServer(serverHub, null);
        lanServer.serverDoing(port);
        // The old client must be built while SDK_INT is 25 so that it says "0".
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        LanPushClient oldClient = new LanPushClient(oldHub, port, "127.0.0.1");
        oldClient.clientDoing(port, "127.0.0.1");
        until(() -> oldHub.calls.contains("restart 1"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        // The server has not restarted yet, since its restart is scheduled 200 ms on.
        assertEquals(Collections.emptyList(), serverHub.calls);
        // Moving the clock 200 ms runs the server's restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("restart 1"), serverHub.calls);

        // from then on, a "1" client also gets init and no broadcast
        newHub.calls.clear();
        // Made on the normal SDK level, so it says "1".
        newClient = new LanPushClient(newHub, port, "127.0.0.1");
        newClient.clientDoing(port, "127.0.0.1");
        until(() -> newHub.calls.contains("restart 1"));
        settle(10);
        // Only "restart 1", with no seek from a position broadcast, even after extra rounds.
        assertEquals(Arrays.asList("restart 1"), newHub.calls);
        newClient.close();
        oldClient.close();
        lanServer.close();
    }

    @Test
    public void driftIsMendedOncePerTierAndTheThirdTierStartsOver() throws Exception {
        int port = freePort();
        // A bare MinaServer stands in for the server, so the test sends raw messages.
        MinaServer mina = new MinaServer(new ServerConfig.Builder().setPort(port).build());
        Hub hub = new Hub();
        final LanPushClient client = new LanPushClient(hub, port, "127.0.0.1");
        client.clientDoing(port, "127.0.0.1");
        until(() -> client.isConnectted());
        settle(5);
        // the client aims at the server's seek + 200 ms; the hub is at 10000
        for (String message : new String[]{"1,9650", "1,9650", "1,9550", "1,9550", "1,9400", "1,9750", "1,9650", "no comma", "2,next"}) {
            mina.sendMessage(message);
        }
        until(() -> hub.calls.contains("next 2"));
        // 150 ms off: tier 1; 150 again: done; 250: tier 2; 250 again: done; 400: tier 3, all reset;
        // 50: nothing; 150: tier 1 again
        assertEquals(Arrays.asList("seek 1,9850", "seek 1,9750", "seek 1,9600", "seek 1,9850", "next 2"), hub.calls);
        client.close();
        mina.disConnect();
    }

    @Test
    public void aSendWhileNotConnectedLeavesOneClientTrying() throws Exception {
        int port = freePort();
        LanPushClient client = new LanPushClient(new Hub(), port, "127.0.0.1");
        // nothing serves yet: the client tries every 5 s, and a send meanwhile puts a new client in its place
        client.clientDoing(port, "127.0.0.1");
        // Sent while no server exists, so the first client is still retrying.
        client.sendMsgToServer("1");
        Thread.sleep(500);
        // A server opened only after the send, with a backlog of 5 so that a second client could
        // queue.
        try (ServerSocket lan = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
            // Waits up to 10 s for the first connection, which covers a 5 s retry.
            lan.setSoTimeout(10000);
            try (Socket one = lan.accept()) {
                // A second connection within 2 s more would mean two clients are trying.
                lan.setSoTimeout(2000);
                lan.accept();
                fail("two clients connect");
            } catch (SocketTimeoutException expected) {
            } finally {
                client.close();
            }
        }
    }

    @Test
    public void theDeviceOnTheLongestServesThoughPoweredOnMonthsBefore() throws Exception {
        int checkTime = SynPlayBean.CHECK_DEV_TIME;
        // Shortened to 10 so that the check picks a server within the until window; it is restored
        // after destroy.
        SynPlayBean.CHECK_DEV_TIME = 10;
        final List<String> servers = Collections.synchronizedList(new ArrayList<String>());
        FindServerCheck check = new FindServerCheck();
        check.setOnDeviceUpdateListener(new FindServerCheck.OnDeviceUpdateListener() {
            @Override public void onNewDeviceFind(SynPlayBean device) { }
            @Override public void onDeviceUpdate(SynPlayBean device) { }
            @Override public void onDeviceRemove(SynPlayBean device) { }
            @Override public void onServerDeviceFind(SynPlayBean device) { servers.add(device.getTerminalId()); }
        });
        long now = System.currentTimeMillis();
        for (String id : new String[]{"NEW", "OLD"}) {
            SynPlayBean device = new SynPlayBean();
            device.setTerminalId(id);
            // The long product is 7,776,000,000 ms, 90 days, which overflows int; the L suffix
            // keeps it in long.
            device.setPowerOnTime(id.equals("OLD") ? now - 90L * 24 * 3600 * 1000 : now);
            check.updateDevice(device);
        }
        until(() -> !servers.isEmpty());
        check.destroy();
        SynPlayBean.CHECK_DEV_TIME = checkTime;
        // The first server found must be OLD.
        assertEquals("OLD", servers.get(0));
    }

    @Test
    public void aPortInUseMovesTheServerToTheNextAnd9998WrapsTo1818() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SynPlayModel model = new SynPlayModel(activity, new Hub());
        lead = "A";
        settings("deviceId", "A");
        try (ServerSocket busy = new ServerSocket()) {
            try {
                // If another process already holds 1818, binding fails, but the port stays busy
                // either way.
                busy.bind(new java.net.InetSocketAddress("127.0.0.1", 1818));
            } catch (java.io.IOException taken) {
                // in use already
            }
            // Two rounds: the first reports 1818 and finds it busy, the second reports 1819.
            for (int i = 0; i < 2; i++) {
                final int before = server.getRequestCount();
                model.synPlay();
                until(() -> server.getRequestCount() > before);
                settle(10);
            }
            assertEquals(Arrays.asList("A:1818", "A:1819"), reported.subList(0, 2));

            // Moved to 9998 by reflection and closed, so the next round starts serving at 9998.
            ReflectionHelpers.setField(model, "socketPort", 9998);
            model.close();
            try (ServerSocket busy2 = new ServerSocket()) {
                busy2.bind(new java.net.InetSocketAddress("127.0.0.1", 9998));
                for (int i = 0; i < 2; i++) {
                    final int before = server.getRequestCount();
                    model.synPlay();
                    until(() -> server.getRequestCount() > before);
                    settle(10);
                }
            }
            // 9998 is busy, so the next port tried is 1818, not 9999.
            assertEquals(Arrays.asList("A:9998", "A:1818"), reported.subList(2, 4));
        }
        model.close();
    }
}
