/*
 * Tests MipsActivity and MipsView, which turn JSON scene files into positioned element views. The
 * helpers build scene JSON as plain strings, write it to temporary files or serve it from a
 * MockWebServer, and then start the activity or fill the view. Timed behaviour runs on real
 * Timers, so run() sleeps in real time while advancing the main looper's clock. tearDown releases
 * whichever of the activity, view or server a test created. PDFs go through ShadowPdfProcessor,
 * and the element checks cover placement, z order, type codes, paging, restarting and web cookies
 * and errors.
 */
package com.melletor.speaker.Mips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.CacheDirUtils;
import com.melletor.speaker.R;
import com.melletor.speaker.ShadowPdfProcessor;
import com.melletor.speaker.aliplayer.AliyunLiveShiftPlayerView;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.webview.AgentWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** J1 (MipsActivity from scene files) and J2 (MipsView from .mips media), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowPdfProcessor.class)
public class MipsTest {

    /**
     * Gives each test a fresh root folder for its scene files and pictures, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start(); it stays null in tests that build a plain Activity, and tearDown skips it
     * then.
     */
    private ActivityController<MipsActivity> controller;
    /**
     * Set only by the MipsView tests; tearDown stops its playback so no Timer outlives the test.
     */
    private MipsView mipsView;
    /**
     * Set only by tests that serve files over HTTP; the offline part of one test shuts it down and
     * sets it back to null, so tearDown does not shut it down again.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Pause, stop and destroy in lifecycle order let the elements stop playing and release
            // their players.
            controller.pause().stop().destroy();
        }
        if (mipsView != null) {
            mipsView.stopAllPlay();
        }
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Writes text as UTF-8 to dir/name, replacing any existing file, and returns that file.
     */
    private File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private String picture(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Draws a 32x18 opaque picture and saves it as PNG, so the image elements have a real,
        // decodable file to show.
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Builds one element object. type is the code that picks the element class, x/y/w/h are its
     * place in scene pixels and z is its stacking order. An empty data string adds nothing, so
     * element("6", 700, 400, 200, 100, 6, "") gives
     * {"type":"6","x":700,"y":400,"w":200,"h":100,"z":6}.
     */
    private static String element(String type, int x, int y, int w, int h, int z, String data) {
        return "{\"type\":\"" + type + "\",\"x\":" + x + ",\"y\":" + y + ",\"w\":" + w + ",\"h\":" + h + ",\"z\":" + z
                + (data.isEmpty() ? "" : "," + data) + "}";
    }

    /**
     * Builds a scene with its design resolution, its duration and a fixed dark background. The
     * elements are joined with commas, so an empty list gives "elementlist":[].
     */
    private static String scene(String name, int resW, int resH, int duration, String... elements) {
        return "{\"name\":\"" + name + "\",\"resolution_w\":" + resW + ",\"resolution_h\":" + resH + ",\"duration\":" + duration
                + ",\"backgroundcolor\":\"#101010\",\"elementlist\":[" + String.join(",", elements) + "]}";
    }

    /**
     * Wraps scenes in the sceneList array that a .mips file holds.
     */
    private static String mips(String... scenes) {
        return "{\"sceneList\":[\n" + String.join(",\n", scenes) + "\n]}";
    }

    /**
     * Text element payload with red text, size 30 and a blue background; the first activity test
     * reads these values back.
     */
    private static String text(String text) {
        return "\"txtData\":{\"text\":\"" + text + "\",\"fontcolor\":\"#FF0000\",\"fontsize\":30,\"fontbackgroundcolor\":\"#0000FF\"}";
    }

    /** Real time for the Timers, and the main looper's clock along with it. */
    private static void run(long ms) throws InterruptedException {
        // Advances in 50 ms steps, so ms is rounded up to a multiple of 50. For example, run(120)
        // makes 3 steps and takes about 150 ms.
        for (long i = 0; i < ms; i += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * MipsActivity reads the scene file paths from the MIPS_URLS string list extra. The controller
     * is kept so tearDown can end the activity.
     */
    private MipsActivity start(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipsActivity.class);
        intent.putStringArrayListExtra("MIPS_URLS", new ArrayList<>(Arrays.asList(paths)));
        controller = Robolectric.buildActivity(MipsActivity.class, intent).setup();
        return controller.get();
    }

    private static void assertPlace(View view, int x, int y, int w, int h) {
        // Comparing one string instead of four numbers makes a failure show the whole expected and
        // actual rectangle at once.
        assertEquals(x + "," + y + " " + w + "x" + h,
                view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
    }

    /**
     * The player's current item; on the page the banner wraps to (where no frames are drawn to end
     * its scroll) only its index.
     */
    private static String name(BlendPlayerView player) {
        MediaInfor media = player.getCurPlayMedia();
        // A null current media means the banner is on its wrap-around page, so the index is
        // returned, and the tests expect "0" there.
        return media == null ? String.valueOf(player.getCurPosition()) : media.getMediaName();
    }

    @Test
    public void activityPlaysTheFirstSceneOfItsFileEachElementInPlaceStackedByZ() throws Exception {
        String video = new File(folder.getRoot(), "clip.mp4").getPath();
        // Registers a 60000 ms clip with a 10 ms preparation delay for this path, so
        // ShadowMediaPlayer can prepare and play a file that is never written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 10));
        // The expected page names show that the document element uses this 2-page PDF from the
        // download folder, named like the last segment of its URL.
        file(CacheDirUtils.getINSTANCE().getDownLoadDir(), "menu.pdf", ShadowPdfProcessor.pdf(2));
        // The z values set the expected drawing order: web 0, date 1, images 2, video 3, document
        // 4, text 5 and type 6 (weather) 6. The type 6 element carries no data at all.
        String scene = scene("shop", 960, 540, 10,
                element("1", 10, 20, 300, 60, 5, text("Sale today")),
                element("7", 400, 20, 200, 50, 1, "\"dateData\":{\"fontcolor\":\"#00FF00\",\"fontsize\":20}"),
                element("2", 0, 100, 320, 180, 2, "\"imgData\":{\"image\":["
                        + "{\"name\":\"a.png\",\"url\":\"" + picture("a.png") + "\",\"switchingtime\":1000},"
                        + "{\"name\":\"b.png\",\"url\":\"" + picture("b.png") + "\",\"switchingtime\":1000}]}"),
                element("3", 330, 100, 320, 180, 3, "\"videoData\":[{\"name\":\"clip.mp4\",\"url\":\"" + video + "\"}]"),
                element("4", 660, 100, 200, 280, 4, "\"documentData\":[{\"url\":\"http://127.0.0.1/docs/menu.pdf\"}]"),
                element("9", 0, 300, 300, 200, 0, "\"webData\":{\"url\":\"http://127.0.0.1/menu.html\"}"),
                element("6", 700, 400, 200, 100, 6, ""));
        // A second scene follows, but only the first one's elements are checked here.
        File sceneFile = file(folder.getRoot(), "shop.mips", mips(scene, scene("second", 960, 540, 10)));

        // The second path does not exist. The activity still runs on the first file, so it must
        // not finish.
        MipsActivity activity = start(sceneFile.getPath(), new File(folder.getRoot(), "missing.mips").getPath());
        run(300);
        assertFalse(activity.isFinishing());

        // children from the lowest z to the highest, the last drawn on top
        ViewGroup container = activity.findViewById(R.id.view_mips);
        Class<?>[] byZ = {MipsWebView.class, MipsTimeView.class, MipsImageView.class, MipsVideoView.class,
                MipsDocView.class, MipsTextView.class, MipsWeatherView.class};
        assertEquals(byZ.length, container.getChildCount());
        for (int i = 0; i < byZ.length; i++) {
            assertEquals(byZ[i], container.getChildAt(i).getClass());
        }
        // Positions equal the scene values one to one, because the scene is designed at 960x540
        // and the screen is 960x540 at mdpi.
        assertPlace(container.getChildAt(0), 0, 300, 300, 200);
        assertPlace(container.getChildAt(1), 400, 20, 200, 50);
        assertPlace(container.getChildAt(2), 0, 100, 320, 180);
        assertPlace(container.getChildAt(3), 330, 100, 320, 180);
        assertPlace(container.getChildAt(4), 660, 100, 200, 280);
        assertPlace(container.getChildAt(5), 10, 20, 300, 60);
        assertPlace(container.getChildAt(6), 700, 400, 200, 100);

        TextView text = container.getChildAt(5).findViewById(R.id.tv_mips_text);
        assertEquals("Sale today", text.getText().toString());
        // #FF0000 is read with full alpha, giving 0xFFFF0000. At mdpi density, font size 30 reads
        // back as 30.
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals(30f, text.getTextSize(), 0.01);
        assertEquals(0xFF0000FF, ((ColorDrawable) text.getBackground()).getColor());

        // the web element got the activity and put its page in
        assertEquals(1, ((ViewGroup) container.getChildAt(0).findViewById(R.id.web_mips)).getChildCount());

        // Each element hosts its own BlendPlayerView under its own id, so the three players are
        // found separately.
        BlendPlayerView pictures = container.getChildAt(2).findViewById(R.id.banner_play_view);
        BlendPlayerView videos = container.getChildAt(3).findViewById(R.id.banner_play_view_video);
        BlendPlayerView pages = container.getChildAt(4).findViewById(R.id.banner_play_view_doc);
        assertEquals("a.png", name(pictures));
        assertEquals("clip.mp4", name(videos));
        assertTrue(videos.isPlaying());

        TextView time = container.getChildAt(1).findViewById(R.id.tv_mips_time);
        // About 1.2 s passes the pictures' 1000 ms switching time once, and the clock text has had
        // time to be set.
        run(1200);
        String shown = time.getText().toString();
        assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0xFF00FF00, time.getCurrentTextColor());
        assertEquals("b.png", name(pictures));
        // the PDF's pages, made pictures in the download folder, are what the document element shows
        assertEquals("menu.pdf_0.jpg", name(pages));
        // The second page, made at index 1, proves that every page was rendered to a picture, not
        // only the one on show.
        assertTrue(new File(CacheDirUtils.getINSTANCE().getDownLoadDir(), "FilePic/menu.pdf_1.jpg").isFile());

        // At about 2.3 s in, the pictures have passed b.png and wrapped to the index-0 page, and
        // the clock has ticked on.
        run(1100);
        assertNotEquals(shown, time.getText().toString());
        assertEquals("0", name(pictures));
    }

    @Test
    public void activityGivenOnlyAnEmptyFileFinishes() throws Exception {
        // A file with no content gives no scene at all, so the activity finishes instead of
        // showing an empty screen.
        MipsActivity activity = start(file(folder.getRoot(), "empty.mips", "").getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTypeCodeMakesItsElementAndOtherCodesNone() throws Exception {
        // Codes "1" to "11" each make one element. "01", "12" and the empty code make none, so the
        // 14 entries give 11 children. Since z rises with the list, the children come out in code
        // order.
        String scene = scene("all", 960, 540, 10,
                element("1", 0, 0, 10, 10, 1, text("t")),
                element("2", 0, 0, 10, 10, 2, "\"imgData\":{\"image\":[]}"),
                element("3", 0, 0, 10, 10, 3, ""),
                element("4", 0, 0, 10, 10, 4, "\"documentData\":[]"),
                element("5", 0, 0, 10, 10, 5, ""),
                element("6", 0, 0, 10, 10, 6, ""),
                element("7", 0, 0, 10, 10, 7, "\"dateData\":{}"),
                element("8", 0, 0, 10, 10, 8, ""),
                element("9", 0, 0, 10, 10, 9, "\"webData\":{\"url\":\"http://127.0.0.1/\"}"),
                element("10", 0, 0, 10, 10, 10, "\"ZBData\":{\"list\":[{\"url\":\"rtsp://127.0.0.1/live\"}]}"),
                element("11", 0, 0, 10, 10, 11, ""),
                element("01", 0, 0, 10, 10, 12, text("x")),
                element("12", 0, 0, 10, 10, 13, text("x")),
                element("", 0, 0, 10, 10, 14, text("x")));
        MipsActivity activity = start(file(folder.getRoot(), "all.mips", mips(scene)).getPath());
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = activity.findViewById(R.id.view_mips);
        Class<?>[] byCode = {MipsTextView.class, MipsImageView.class, MipsVideoView.class, MipsDocView.class,
                MipsBlendView.class, MipsWeatherView.class, MipsTimeView.class, MipsMusicView.class, MipsWebView.class,
                MipsRTSPView.class, MipsHDMIView.class};
        assertEquals(byCode.length, container.getChildCount());
        for (int i = 0; i < byCode.length; i++) {
            assertEquals(byCode[i], container.getChildAt(i).getClass());
        }
        // The child at index 9 is the code "10" element, and its RTSP player is the Aliyun
        // live-shift view.
        assertTrue(container.getChildAt(9).findViewById(R.id.mips_rtsp) instanceof AliyunLiveShiftPlayerView);
    }

    @Test
    public void aDocumentShowsThePagesOfAllItsPdfs() throws Exception {
        server = new MockWebServer();
        // Only one response is queued, and it is a 3-page PDF for fetched.pdf. The expected two
        // local.pdf pages show that the copy in the download folder is used.
        server.enqueue(new MockResponse().setBody(new Buffer().writeUtf8(ShadowPdfProcessor.pdf(3))));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        file(CacheDirUtils.getINSTANCE().getDownLoadDir(), "local.pdf", ShadowPdfProcessor.pdf(2));
        String scene = scene("docs", 960, 540, 10, element("4", 0, 0, 300, 400, 1, "\"documentData\":["
                + "{\"url\":\"" + server.url("/d/local.pdf") + "\"},{\"url\":\"" + server.url("/d/fetched.pdf") + "\"}]"));
        MipsActivity activity = start(file(folder.getRoot(), "docs.mips", mips(scene)).getPath());

        BlendPlayerView pages = activity.findViewById(R.id.banner_play_view_doc);
        // The last page of the fetched PDF is rendered last, so its file marks the end of the
        // conversion. The wait is capped at 50 rounds of 100 ms.
        File last = new File(CacheDirUtils.getINSTANCE().getDownLoadDir(), "FilePic/fetched.pdf_2.jpg");
        for (int i = 0; i < 50 && !last.isFile(); i++) {
            run(100);
        }
        run(300);
        // each page shows for a picture's 10 s
        List<String> seen = new ArrayList<>();
        // Six samples 10 s apart cover the 2 + 3 pages and then the wrap-around index.
        for (int i = 0; i < 6; i++) {
            seen.add(name(pages));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(Arrays.asList("local.pdf_0.jpg", "local.pdf_1.jpg", "fetched.pdf_0.jpg", "fetched.pdf_1.jpg",
                "fetched.pdf_2.jpg", "0"), seen);
    }

    @Test
    public void activitySkipsAFileThatDoesNotParseAndItsElementsPlayAgainWhenStartedAgain() throws Exception {
        String video = new File(folder.getRoot(), "clip.mp4").getPath();
        // Same registered clip as in the first test, so the video element can prepare in this test
        // too.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 10));
        String scene = scene("clips", 960, 540, 10,
                element("3", 0, 0, 320, 180, 1, "\"videoData\":[{\"name\":\"clip.mp4\",\"url\":\"" + video + "\"}],"
                        + "\"clipData\":[{\"width\":160,\"height\":90,\"left\":0,\"top\":0}]"),
                element("5", 320, 0, 320, 180, 2, "\"hunData\":[{\"name\":\"a.png\",\"url\":\"" + picture("a.png") + "\"}]"),
                element("8", 640, 0, 100, 50, 3, ""));
        // a file cut off mid-way, one with no scene, then a scene whose clip lists no clients
        MipsActivity activity = start(file(folder.getRoot(), "cut.mips", "{\"sceneList\":[{\"name\":").getPath(),
                file(folder.getRoot(), "none.mips", "{\"sceneList\":[]}").getPath(),
                file(folder.getRoot(), "clips.mips", mips(scene)).getPath());
        // One idle lets the files be read. Only clips.mips gives elements: 3 children from a video
        // with clipData, a type 5 blend list and a type 8 element.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.view_mips);
        assertEquals(3, container.getChildCount());
        for (int i = 0; i < 3; i++) {
            MipsBaseView element = (MipsBaseView) container.getChildAt(i);
            // Stopping and starting each element again must bring its playback back, not leave it
            // stopped.
            element.stopPlay();
            element.startPlay(activity);
        }
        run(300);
        assertEquals("clip.mp4", name(container.getChildAt(0).findViewById(R.id.banner_play_view_video)));
        assertEquals("a.png", name(container.getChildAt(1).findViewById(R.id.banner_play_view_blend)));
        // The type 8 element holds exactly one child view once it has been started again.
        assertEquals(1, ((ViewGroup) container.getChildAt(2)).getChildCount());
    }

    private WebView page(String url) throws Exception {
        String scene = scene("web", 960, 540, 10, element("9", 0, 0, 300, 200, 0, "\"webData\":{\"url\":\"" + url + "\"}"));
        // Ends any earlier activity first, so one web element's stop runs before the next one
        // starts.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The element puts its WebView as the first child of web_mips.
        ViewGroup web = start(file(folder.getRoot(), "web.mips", mips(scene)).getPath()).findViewById(R.id.web_mips);
        return (WebView) web.getChildAt(0);
    }

    private static WebResourceRequest request(final String url, final boolean page) {
        // A minimal GET request with no redirect or gesture. page decides isForMainFrame, which
        // separates a page's own error from a sub-resource error.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void aWebElementKeepsEachSitesCookiesAndReloadsOnlyItsOwnFailedPageWhilePlaying() throws Exception {
        String a = "http://127.0.0.1:9/a.html";
        String b = "http://localhost:9/b.html";
        CookieManager cookies = CookieManager.getInstance();
        WebView view = page(a);
        cookies.setCookie(a, "sid=a");
        cookies.setCookie(a, "seen");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both cookies are set before the page is reported finished, and the final assertion
        // expects both back even after every cookie has been cleared.
        client.onPageFinished(view, a);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        };
        // an icon that fails leaves the page alone; the page's own error reloads it 30 s later
        client.onReceivedError(view, request(a + "/icon.png", false), error);
        client.onReceivedError(view, request(a, true), error);
        // 31 s is one second past the 30 s delay, and the count of 1 shows that the icon's error
        // scheduled nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // a reload still pending when the element stops brings no page back
        client.onReceivedError(view, request(a, true), error);
        // The old container is kept so it can be checked after its activity is gone.
        ViewGroup web = (ViewGroup) view.getParent();
        cookies.removeAllCookies(null);
        // page() destroys the first activity, which stops its web element while the reload is
        // still pending.
        page(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After the delay, the stopped element's container is still empty, so the pending reload
        // did not bring the page back.
        assertEquals(0, web.getChildCount());
        // the other site gets none of the first one's cookies, the first one all of them again
        assertEquals(null, cookies.getCookie(b));
        page(a);
        assertEquals("sid=a; seen", cookies.getCookie(a));
    }

    @Test
    public void agentWebViewShowsOnePageAtATimeNamesTheOneShownAndRefusesAnUntrustedCertificate() {
        // AgentWebView is tested on its own inside a plain activity, without a scene file.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgentWebView web = new AgentWebView(activity);
        activity.setContentView(web);
        List<MediaInfor> pages = new ArrayList<>();
        for (String name : new String[]{"one", "two"}) {
            MediaInfor media = new MediaInfor();
            media.setMediaName(name);
            media.setMediaUrl("http://127.0.0.1:9/" + name + ".html");
            pages.add(media);
        }
        // Each page is given only a name and a URL; nothing listens at that address, so only the
        // switching and the callbacks are checked.
        web.startWebViewPlay(activity, pages);
        // the first page at once, the next every 5 minutes
        for (String name : new String[]{"one", "two", "one"}) {
            assertEquals(1, web.getChildCount());
            assertEquals(name, web.getCurPlayName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        }
        WebView view = (WebView) web.getChildAt(0);
        SslErrorHandler handler = new SslErrorHandler();
        // The certificate is self-issued, with the same subject and issuer, valid from the epoch
        // to a day ahead, and flagged SSL_UNTRUSTED.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("CN=shop", "CN=shop", new Date(0), new Date(System.currentTimeMillis() + 86400000L)), "https://127.0.0.1:9/"));
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
        // Stops the 5-minute rotation so no callback runs after the test.
        web.stopPlay();
    }

    /**
     * Each MediaInfor gets only a URL. MipsView takes the list and downloads or reads the scene
     * files for itself.
     */
    private void fill(String... urls) {
        List<MediaInfor> medias = new ArrayList<>();
        for (String url : urls) {
            MediaInfor media = new MediaInfor();
            media.setMediaUrl(url);
            medias.add(media);
        }
        mipsView.fillData(medias);
    }

    private View only() {
        // Also asserts that the scene on show has exactly one element.
        ViewGroup container = mipsView.findViewById(R.id.view_mips);
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void mipsViewDownloadsTheScenesShowsEachScaledInTurnAndPlaysFromCacheOffline() throws Exception {
        server = new MockWebServer();
        String first = mips(scene("A", 1920, 1080, 3, element("1", 100, 200, 800, 100, 1, text("first"))));
        String second = mips(scene("B", 480, 270, 3, element("1", 10, 20, 100, 30, 1, text("second"))));
        server.enqueue(new MockResponse().setBody(first));
        server.enqueue(new MockResponse().setBody(second));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MipsView needs both the layout it is attached to and the activity, which its elements
        // are handed.
        mipsView = new MipsView(activity);
        activity.setContentView(mipsView);
        mipsView.setActivity(activity);

        fill(server.url("/plan/first.mips").toString(), server.url("/plan/second.mips").toString());
        List<String> shown = new ArrayList<>();
        List<Long> at = new ArrayList<>();
        // Polls for up to 200 rounds of 100 ms and records each change of scene name with its
        // time, until three scenes have been seen.
        for (int i = 0; i < 200 && shown.size() < 3; i++) {
            run(100);
            String name = mipsView.getCurSecnceName();
            if (!name.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(name))) {
                shown.add(name);
                at.add(System.currentTimeMillis());
                // 1920x1080 on 960x540 is halved, 480x270 doubled
                if (name.equals("A")) {
                    // Scale = 960/1920 = 0.5, so 100,200,800,100 becomes 50,100,400,50. For B the
                    // scale is 960/480 = 2, so 10,20,100,30 becomes 20,40,200,60.
                    assertPlace(only(), 50, 100, 400, 50);
                } else {
                    assertPlace(only(), 20, 40, 200, 60);
                }
            }
        }
        // After B the list starts again at A.
        assertEquals(Arrays.asList("A", "B", "A"), shown);
        for (int i = 1; i < 3; i++) {
            long shownFor = at.get(i) - at.get(i - 1);
            // 3 s on the scene's one-second Timer (real time, so loosely on a busy machine)
            assertTrue(shownFor + " ms", shownFor > 1500 && shownFor < 6000);
        }
        assertEquals(View.VISIBLE, mipsView.getVisibility());
        // A was shown twice but fetched once, so the second showing came from the saved file.
        assertEquals(2, server.getRequestCount());

        // offline: the same media come from the files downloaded before
        server.shutdown();
        server = null;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the view treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill("http://127.0.0.1:9/plan/first.mips", "http://127.0.0.1:9/plan/second.mips");
        // Right after a fill the view is hidden until a scene is ready.
        assertEquals(View.GONE, mipsView.getVisibility());
        run(800);
        // With nothing listening at the URL and no network, scene A can only come from the files
        // saved in the first half.
        assertEquals("A", mipsView.getCurSecnceName());
        assertEquals("first", ((TextView) only().findViewById(R.id.tv_mips_text)).getText().toString());
        // 3000 ms more covers A's 3-second duration, so B follows.
        run(3000);
        assertEquals("B", mipsView.getCurSecnceName());
    }

    @Test
    public void aSceneDesignedAtTheScreenSizeIsNotScaledByTheSceneBefore() throws Exception {
        server = new MockWebServer();
        // "big" at 1920x1080 is halved on this screen. "exact" at 960x540 must use a scale of 1,
        // not keep the 0.5 from the scene before it.
        server.enqueue(new MockResponse().setBody(mips(
                scene("big", 1920, 1080, 1, element("1", 100, 200, 800, 100, 1, text("big"))),
                scene("exact", 960, 540, 1, element("1", 10, 20, 100, 30, 1, text("exact"))))));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mipsView = new MipsView(activity);
        activity.setContentView(mipsView);
        mipsView.setActivity(activity);

        fill(server.url("/one.mips").toString());
        for (int i = 0; i < 100 && !mipsView.getCurSecnceName().equals("big"); i++) {
            run(100);
        }
        assertPlace(only(), 50, 100, 400, 50);
        for (int i = 0; i < 100 && !mipsView.getCurSecnceName().equals("exact"); i++) {
            run(100);
        }
        // One more step lets the new scene's views be laid out before their place is checked.
        run(100);
        assertPlace(only(), 10, 20, 100, 30);
    }
}
