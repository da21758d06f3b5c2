/*
 * Robolectric tests of the video and picture playback behind MainActivity's SSVideoPlayer, and of
 * the player views it is built from. setUp starts the activity, takes its player by reflection and
 * records each started item's name with the ms since play() handed the list over. picture writes a
 * real PNG to a temporary folder. video registers a shadow media info with the given duration, 100
 * ms to prepare and a first frame at 10 ms. run advances the clock in 100 ms steps and gives each
 * waiting video view its surface at every step, since nothing else creates surfaces here.
 */
package com.melletor.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melletor.lib.bean.DevShowAreanBean;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.factory.VideoPlayFactory;
import com.melletor.speaker.player.BlendPlayerView;
import com.melletor.speaker.player.ImageLoadUtils;
import com.melletor.speaker.player.ImageSlideShowView;
import com.melletor.speaker.player.SSVideoPlayer;
import com.melletor.speaker.player.blend.VideoAndPicPlayView;
import com.melletor.speaker.player.render.DYSurfaceView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import heart.SurfaceViewVideoPlayer;
import lake.banner.transformer.DepthPageTransformer;
import lake.hbanner.HBanner;
import lake.hbanner.HBannerImp;
import lake.hbanner.SubView;
import lake.hbanner.VideoSubView;

/** J6: pictures and videos in turn, through the SSVideoPlayer the start puts in its player area. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VideoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private SSVideoPlayer player;
    /** "name@ms" of each item started, ms since the list was handed over. */
    private final List<String> started = new ArrayList<>();
    private long t0;

    @Before
    public void setUp() throws Exception {
        // The device id "A1" decides which device-tagged items are kept in
        // itemsOfAnotherDeviceAreLeftOut.
        MainActivityTest.settings("decodeType", "0");
        MainActivityTest.settings("deviceId", "A1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = MainActivity.class.getDeclaredField("mSSVideoPlayer");
        field.setAccessible(true);
        // The player is a private field of the activity, so it is read by reflection.
        player = (SSVideoPlayer) field.get(activity);
        player.setOnPushVideoPlayListener(new VideoPlayFactory.OnPushVideoPlayListener() {
            @Override
            public void onPushVideoPlayStart(boolean isPushVideo, MediaInfor media) {
                // For example, an item started 3000 ms after play() is recorded as "two.png@3000".
                started.add(media.getMediaName() + "@" + (SystemClock.uptimeMillis() - t0));
            }

            @Override
            public void onPushVideoPlayFinish(boolean isPushVideo) {
            }
        });
    }

    /**
     * Writes a real PNG so the image loader can decode it. The switching time (ms on screen) and
     * the effect are set on the returned media.
     */
    private MediaInfor picture(String name, int switchingTime, int effect) throws Exception {
        File file = new File(folder.getRoot(), name);
        // A small 32x18 bitmap filled with an opaque green.
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfor media = media(name, file.getPath());
        media.setSwitchingtime(switchingTime);
        media.setSwitchingeffect(effect);
        return media;
    }

    private MediaInfor video(String name, int duration) {
        String path = new File(folder.getRoot(), name).getPath();
        // A preparation delay of 100 ms. That is why a video's end comes 100 ms after its duration
        // in the timings below.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 100);
        // the first frame is on screen just after playback starts
        info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered under the file's path, although no file is written for a video. The shadow
        // answers for the data source without one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return media(name, path);
    }

    private static MediaInfor media(String name, String path) {
        MediaInfor media = new MediaInfor();
        media.setMediaName(name);
        media.setMediaUrl(path);
        // setPlanMedia marks the item as a plan item rather than a pushed one.
        media.setPlanMedia();
        return media;
    }

    private void play(MediaInfor... medias) {
        // t0 is reset here, so each play() measures the start times from its own hand-over.
        t0 = SystemClock.uptimeMillis();
        player.addPlayMediasAndPlay(new ArrayList<>(Arrays.asList(medias)), true);
    }

    /** Runs the clock, giving each attached video view its surface as a screen would. */
    private void run(long ms) {
        // Runs in whole 100 ms steps. For example, run(2900) makes 29 steps, and run(150) makes 2
        // steps, or 200 ms.
        for (long i = 0; i < ms; i += 100) {
            giveSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void giveSurfaces(View view) {
        // Only players whose status is 0 get a surface. The search does not go further into a
        // player.
        if (view instanceof SurfaceViewVideoPlayer && ((SurfaceViewVideoPlayer) view).getCurrStatus() == 0) {
            DYSurfaceView surfaceView = find((ViewGroup) view);
            if (surfaceView != null) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
                // Iterates over a copy, so a callback that adds or removes callbacks does not
                // disturb the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth first, and returns the first DYSurfaceView found under the group, or null.
     */
    private static DYSurfaceView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DYSurfaceView) {
                return (DYSurfaceView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    /** The index-th item started is name, at ms (within a step of the clock and a tick). */
    private void assertStarted(int index, String name, long ms) {
        String[] entry = started.get(index).split("@");
        assertEquals(started.toString(), name, entry[0]);
        // The 150 ms tolerance covers one 100 ms clock step plus a tick.
        assertTrue(started.toString(), Math.abs(Long.parseLong(entry[1]) - ms) <= 150);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String entry : started) {
            names.add(entry.split("@")[0]);
        }
        return names;
    }

    @Test
    public void picturesForTheirTimeThenTheVideoToItsEndThenAgain() throws Exception {
        // Traced times: one.png starts at 0 and shows 3000 ms. two.png starts at 3000 and shows
        // 5000 ms. clip.mp4 starts at 8000, prepares for 100 ms and plays for 4000 ms, so one.png
        // comes again at 12100 and two.png at 15100.
        play(picture("one.png", 3000, 7), picture("two.png", 5000, 0), video("clip.mp4", 4000));

        // the first item's effect (7) is the pages' transition
        ViewPager pager = activity.findViewById(R.id.banner_viewPager);
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        // Effect 7 of the first item sets a DepthPageTransformer on the pager.
        assertTrue(transformer.get(pager) instanceof DepthPageTransformer);
        assertTrue(pager.isShown());

        // At 2900 ms only the first picture has started. The next run brings the total to 15900
        // ms, enough for five starts.
        run(2900);
        assertEquals(1, started.size());
        run(13000);
        assertEquals(started.toString(), 5, started.size());
        assertStarted(0, "one.png", 0);
        assertStarted(1, "two.png", 3000);
        assertStarted(2, "clip.mp4", 8000);
        // the video plays to its end (0.1 s to prepare, 4 s long), then the list starts over
        assertStarted(3, "one.png", 12100);
        assertStarted(4, "two.png", 15100);
        assertEquals("two.png", player.getCurPlayMedia().getMediaName());
    }

    @Test
    public void anAdComesInAfterEveryNItems() throws Exception {
        MediaInfor ad = video("ad.mp4", 1000);
        // 2 is the count of list items between ads.
        player.addAdMedias(new ArrayList<>(Arrays.asList(ad)), 2);
        play(video("v1.mp4", 2000), video("v2.mp4", 2000));

        run(12000);
        // Each 2000 ms video is followed by the 1000 ms ad after every second item, and only the
        // first six starts are checked.
        assertEquals(Arrays.asList("v1.mp4", "v2.mp4", "ad.mp4", "v1.mp4", "v2.mp4", "ad.mp4"), names().subList(0, 6));
    }

    @Test
    public void aPushedMediaPlaysAtOnceThenTheListGoesOnWhereItWas() throws Exception {
        MediaInfor v1 = video("v1.mp4", 4000);
        play(v1, video("v2.mp4", 2000));
        run(1000);
        // The push comes at 1000 ms, while v1 is playing. v1's position is saved on it before the
        // push plays.
        player.addPushMedia(video("push.mp4", 1000));
        assertTrue(v1.getCurSeek() > 500);

        run(6000);
        assertEquals(Arrays.asList("v1.mp4", "push.mp4", "v1.mp4", "v2.mp4"), names().subList(0, 4));
        assertStarted(1, "push.mp4", 1000);
        // v1 goes on from where it was, so v2 follows some 3 s after the push ends, not 4 s
        assertStarted(3, "v2.mp4", 2150 + 100 + 4000 - v1.getCurSeek());
    }

    @Test
    public void itemsOfAnotherDeviceAreLeftOut() throws Exception {
        // Items named with HAVE_ID_ and another device id (B2, not A1) are dropped. Untagged items
        // are kept.
        play(picture("HAVE_ID_A1_x.png", 1000, 0), picture("HAVE_ID_B2_y.png", 1000, 0), picture("z.png", 1000, 0));

        run(3500);
        assertEquals(Arrays.asList("HAVE_ID_A1_x.png", "z.png", "HAVE_ID_A1_x.png", "z.png"), names());
        // The dropped item is left out of the list size, and its name is still kept, with the kept
        // tagged one, in the special name.
        assertEquals(2, player.getCurPlayListSize());
        assertEquals("HAVE_ID_A1_x.png/HAVE_ID_B2_y.png/", player.getCurPlaySpecialName());
    }

    @Test
    public void aFinishedVideoIsNoStall() throws Exception {
        // A bare player added to the content view, so that run() finds it and gives it its
        // surface.
        heart.SurfaceViewVideoPlayer p = new heart.SurfaceViewVideoPlayer(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(p);
        heart.VideoControl control = new heart.VideoControl(activity);
        control.setInfo(heart.HeartVideoInfo.Builder().setPath(video("end.mp4", 2000).getMediaUrl()).builder());
        p.setHeartVideoContent(control);
        final List<String> events = new ArrayList<>();
        p.setOnPlayListener(new heart.SurfaceViewVideoPlayer.OnPlayListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion() { events.add("completion"); }
            public void onError() { events.add("error"); }
        });
        p.start();
        // the watchdog compares positions every 21 s; the end's position stays as it is
        run(45000);
        assertEquals(Arrays.asList("prepared", "completion"), events);
    }

    @Test
    public void aSecondAreaVideoWaitsForItsNewTextureAndPlaysOnIt() throws Exception {
        com.melletor.speaker.player.AreanPlayerView p = new com.melletor.speaker.player.AreanPlayerView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(p);
        final int[] prepared = {0};
        p.setmOnProgressListener(new com.melletor.speaker.player.IMediaPlayer.OnProgressListener() {
            public void onSurfaceCreated() { }
            public void onPreparedListener(com.melletor.speaker.player.IMediaPlayer player) { prepared[0]++; }
            public void onCompletion() { }
            public void onTotleProgressListener(int duration) { }
            public void onPlayProgress(int position) { }
        });
        ViewGroup container = p.findViewById(R.id.view_player_container);
        // One texture per round. Each round's startPlay puts a new texture view at index 0 of the
        // container.
        android.graphics.SurfaceTexture[] textures = {new android.graphics.SurfaceTexture(0), new android.graphics.SurfaceTexture(0)};
        for (int i = 0; i < 2; i++) {
            p.startPlay(video("area" + i + ".mp4", 10000), new com.melletor.lib.bean.DevShowAreanBean());
            run(500);
            // the new texture view has no surface yet, so the video waits for it
            assertEquals(i, prepared[0]);
            ((android.view.TextureView) container.getChildAt(0)).getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(textures[i], 960, 540);
            run(500);
            assertEquals(i + 1, prepared[0]);
        }
        // the player renders into a Surface of the texture now on screen
        Field surface = com.melletor.speaker.player.TextureViewVideoPlayer.class.getDeclaredField("mSurface");
        surface.setAccessible(true);
        // The player's private Surface wraps the second texture, the one on screen at the end.
        assertEquals(textures[1], shadowOf((android.view.Surface) surface.get(p)).getSurfaceTexture());
    }

    @Test
    public void renderViewsFitTheirParentAndSwapSidesWhenTurned() {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(parent, new ViewGroup.LayoutParams(960, 540));
        DYSurfaceView surfaceView = new DYSurfaceView(activity);
        mediaplayer.player.render.DYTextureView textureView = new mediaplayer.player.render.DYTextureView(activity);
        parent.addView(surfaceView);
        parent.addView(textureView);
        surfaceView.setScaleModel(1);
        textureView.setScaleModel(1);
        run(200);
        // a 1280x720 video has the parent's aspect: both views take the parent's size
        surfaceView.setVideoSize(1280, 720);
        textureView.setVideoSize(1280, 720);
        run(200);
        assertEquals(Arrays.asList(960, 540, 960, 540), Arrays.asList(surfaceView.getMeasuredWidth(),
                surfaceView.getMeasuredHeight(), textureView.getMeasuredWidth(), textureView.getMeasuredHeight()));
        // turned a quarter, the surface view covers the turned parent at once
        surfaceView.setRotation(90);
        run(200);
        // Turned 90°, the surface view's height takes the parent's width of 960. Its width keeps
        // the video's aspect: 960 × 1280 / 720 = 1706 after the int cut.
        assertEquals(Arrays.asList(1706, 960), Arrays.asList(surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight()));
    }

    @Test
    public void theAliyunPathPlaysItsListRetriesABrokenSourceSixTimesAndSyncsByItem() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        com.melletor.speaker.plan.PlanMediaCollectionBean list = new com.melletor.speaker.plan.PlanMediaCollectionBean(activity);
        list.setVideoAndPicList(new ArrayList<>(Arrays.asList(video("a1.mp4", 5000), video("a2.mp4", 5000))));

        // the Aliyun stand-in decodes nothing, so every source stalls and is reported as an error
        VideoPlayFactory factory = new VideoPlayFactory(activity);
        android.widget.LinearLayout box = new android.widget.LinearLayout(activity);
        content.addView(box);
        factory.setVideoPlayer(box);
        factory.addPlayMedias(list);
        // Starts at 1 for the item already playing. A change of the current media counts one more
        // play.
        int plays = 1;
        MediaInfor playing = factory.getCurPlayMedia();
        for (int s = 0; s < 300; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (factory.getCurPlayMedia() != playing) {
                playing = factory.getCurPlayMedia();
                plays++;
            }
        }
        // Over 300 s the source plays once and is retried six times, so the count is 7.
        assertEquals(7, plays);
        factory.destroy();

        // synPlay with the index of the item playing seeks it; another index starts that item
        com.melletor.speaker.factory.AliVidePlayerFactory sync = new com.melletor.speaker.factory.AliVidePlayerFactory(activity);
        android.widget.LinearLayout box2 = new android.widget.LinearLayout(activity);
        content.addView(box2);
        sync.setVideoPlayer(box2);
        sync.addPlayMedias(list);
        assertEquals("a1.mp4", sync.getCurPlayMedia().getMediaName());
        // Index 1 is not the item playing, so synPlay starts a2.mp4 instead of seeking.
        sync.synPlay(1, 0);
        assertEquals("a2.mp4", sync.getCurPlayMedia().getMediaName());
        sync.destroy();
    }

    @Test
    public void afterAStopTheSyncStepsDoNothingAndAPausedVideoResumesInItsPage() throws Exception {
        play(picture("a.png", 1000, 0), picture("b.png", 1000, 0));
        run(500);
        // After the stop, the init, next and back steps below start nothing, so only a.png is ever
        // recorded.
        player.stopPlay();
        // a LAN "init", "next" or a step back after the list has stopped
        player.restartAllPlay(1);
        player.playNext(1);
        player.playLast();
        run(2000);
        assertEquals(Arrays.asList("a.png"), names());

        started.clear();
        play(video("v1.mp4", 4000), video("v2.mp4", 2000));
        run(1000);
        player.addPushMedia(video("push.mp4", 3000));
        run(500);
        View view = activity.findViewById(R.id.banner_viewPager);
        // Walks up from the pager to the enclosing BlendPlayerView, which owns the paused media.
        while (!(view instanceof BlendPlayerView)) {
            view = (View) view.getParent();
        }
        ((BlendPlayerView) view).rePlayPauseMedia();
        assertEquals(Arrays.asList("v1.mp4", "push.mp4", "v1.mp4"), names());
    }

    @Test
    public void aVideoPageMadeOfAFilePlaysThatFile() throws Exception {
        File file = folder.newFile("file.mp4");
        // A page built from a file plays that file's path.
        VideoSubView page = new VideoSubView.Builder(activity).file(file).decodeType("0").build();
        HBanner banner = new HBannerImp(activity, new ViewPager(activity));
        banner.sources(Collections.<SubView>singletonList(page));
        banner.play(false, true);
        assertEquals(file.getPath(), page.getCurPlayMedia().getMediaUrl());
        banner.release();
    }

    @Test
    public void theBlendViewGoesOnAfterAFailedVideoAndStopsWhenStopped() throws Exception {
        MediaInfor bad = media("bad.mp4", new File(folder.getRoot(), "bad.mp4").getPath());
        // Preparing bad.mp4 throws an IOException, which the view reports through onPlayError.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getMediaUrl()), new IOException("bad"));
        final List<String> events = new ArrayList<>();
        VideoAndPicPlayView view = new VideoAndPicPlayView(activity);
        view.setMediaCollectType(2);
        view.setOnBlendPlayListener(new BlendPlayerView.OnBlendPlayListener() {
            @Override
            public boolean onPlayFinish(MediaInfor mInfor, Bitmap endImg) {
                // Returning false from both callbacks leaves the view to go on with its own next
                // item.
                return false;
            }

            @Override
            public boolean onPlayError(MediaInfor mInfor) {
                events.add("error " + mInfor.getMediaName());
                return false;
            }

            @Override
            public void onPlayProgress(int duration, int curPosition) {
            }

            @Override
            public void onPlayStart(int duration, MediaInfor mInfor) {
                events.add(mInfor.getMediaName());
            }

            @Override
            public void onPrepared(MediaInfor mInfor) {
            }
        });
        view.startPlay(new ArrayList<>(Arrays.asList(video("v.mp4", 500), bad, picture("p.png", 1000, 0))));
        // the video's view gets its surface, as on a screen
        ViewGroup container = view.findViewById(R.id.video_player_container);
        // The texture view sits one level down, in the container's first child. Its texture is
        // given by hand so v.mp4 can prepare.
        TextureView texture = (TextureView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        run(1000);
        // The 500 ms video starts and ends, bad.mp4 starts and fails, and then the picture plays.
        assertEquals(Arrays.asList("v.mp4", "bad.mp4", "error bad.mp4", "p.png"), events);

        // stopped while the picture shows, while a video loads and while the banner shows pictures
        view.stopPlay();
        run(2000);
        view.startPlay(new ArrayList<>(Arrays.asList(video("w.mp4", 3000))));
        view.stopPlay();
        view.setMediaCollectType(0);
        view.startPlay(new ArrayList<>(Arrays.asList(picture("q.png", 1000, 0))));
        view.stopPlay();
        run(2000);
        assertEquals(Arrays.asList("v.mp4", "bad.mp4", "error bad.mp4", "p.png", "w.mp4", "q.png"), events);
        assertTrue(!view.isPlaying());
    }

    @Test
    public void aPictureTurnsWithTheRotationSettingAndItsSavedCropIsNotTurnedTwice() throws Exception {
        // A rotation of 90 is saved before the pictures load, so the loader turns them.
        activity.getSharedPreferences(LocalDataEntity.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("rotation", 90).commit();
        play(picture("first.png", 60000, 0));
        run(100);
        // a picture of the page's own size, so it decodes at the size asked for
        ViewGroup pager = activity.findViewById(R.id.banner_viewPager);
        // The page picture is written at the pager's size, replacing the small PNG that picture()
        // made.
        MediaInfor page = picture("page.png", 60000, 0);
        Bitmap bitmap = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(page.getMediaUrl())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        play(page);
        // then a part of it, cut and saved once and read back from the saved file the next time
        DevShowAreanBean area = new DevShowAreanBean();
        area.setWidth(300);
        area.setHeight(200);
        ImageView cut = new ImageView(activity);
        ImageView again = new ImageView(activity);
        cut.setLayoutParams(new ViewGroup.LayoutParams(250, 250));
        again.setLayoutParams(new ViewGroup.LayoutParams(250, 250));
        // A 300x200 area of the page is cut and saved. The second load, on again, starts only
        // after cut has its picture, so it reads the saved crop.
        ImageLoadUtils.loadImage(activity, page, cut, area);
        ImageView[] views = {(ImageView) pager.getChildAt(0), cut, again};
        for (int i = 0; i < 3; i++) {
            // Waits up to 200 rounds of 20 ms each, about 4 s, for a drawable at least 150 px
            // wide.
            for (int n = 0; n < 200 && (views[i].getDrawable() == null || views[i].getDrawable().getIntrinsicWidth() < 150); n++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (i == 1) {
                ImageLoadUtils.loadImage(activity, page, again, area);
            }
        }
        // the page's picture stood upright (portrait); each shows turned (landscape), the crop once
        for (ImageView view : views) {
            // Wider than tall means each picture was turned once.
            assertTrue(view.getDrawable().getIntrinsicWidth() > view.getDrawable().getIntrinsicHeight());
        }
    }

    @Test
    public void aNewSlideShowStartsAtItsFirstPicture() throws Exception {
        ImageSlideShowView show = new ImageSlideShowView(activity);
        show.setImages(Arrays.asList(picture("s1.png", 1000, 0), picture("s2.png", 1000, 0)), activity);
        // The second set replaces the first, and the show starts at the new list's first picture.
        show.setImages(Arrays.asList(picture("t1.png", 1000, 0), picture("t2.png", 1000, 0)), activity);
        assertEquals("t1.png", show.getCurPlayMedia().getMediaName());
        show.destroyPlay();
    }
}
