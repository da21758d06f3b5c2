/*
 * Robolectric tests for the U disk and the device services. Attaching USB makes the activity scan
 * mounted removable volumes and leave the media list in mUsbMedias, which goes to the video and
 * music players. Detaching clears that list and stops both players. Helpers build volumes from
 * temporary folders and poll the main looper until the list appears. Further tests cover
 * ReadUDisk's folder-first listing over libaums proxies, a cancelled screen capture, the
 * HomeService presentation on a second display, the remind receiver and the one-second timer.
 */
package com.melletor.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Presentation;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.storage.StorageManager;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.speaker.model.ReadUDisk;
import com.melletor.speaker.model.ScreenShotUpload;
import com.melletor.speaker.timer.RemindReceiver;
import com.melletor.speaker.timer.SysTimeUpdateTimer;
import com.melletor.speaker.vice.DifferentDislay;
import com.melletor.speaker.vice.HomeService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J14 (the U disk) and J15 (second screen, receiver, the one-second beat), from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DeviceServicesTest {

    /**
     * A fresh folder tree for each test, so one test's disks never show up in another's scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The host's part: Robolectric's MediaPlayer plays each file for 10 s. */
    @Before
    public void declareMedia() throws Exception {
        // MediaInfo(10000, 0): every data source reports a 10 s duration and a zero preparation
        // delay, so a player can start on any scanned file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ScreensTest.clearMusicPlayers();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Mounts dir as Android mounts a volume, removable like a U disk or not. */
    private void mount(File dir, boolean removable) {
        // Registers dir as a MEDIA_MOUNTED volume owned by this process's user. The removable flag
        // is what the attach test with internal storage turns on.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(dir.getName(), dir, dir.getName(), Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(removable).build());
    }

    private static File disk(File dir, String... names) throws IOException {
        for (String name : names) {
            File f = new File(dir, name);
            // Creates parent folders so that nested names such as "ads/summer/clip.mp4" become
            // real subfolders.
            f.getParentFile().mkdirs();
            // One byte is enough to give each file content; only its name and extension matter to
            // the scan.
            Files.write(f.toPath(), new byte[]{1});
        }
        return dir;
    }

    /** Sends the USB attach broadcast and waits for the scan's hand-off (null when nothing is handed on). */
    private static List<MediaInfor> attach(MainActivity activity) throws InterruptedException {
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // The scan's result is awaited with real sleeps between idles so work off the main thread
        // can finish. After 40 × 25 ms, about one second, it stops waiting and returns whatever is
        // there, which is null if nothing was handed on.
        for (int i = 0; i < 40 && activity.mUsbMedias == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity.mUsbMedias;
    }

    private static HashSet<String> names(List<MediaInfor> medias) {
        HashSet<String> names = new HashSet<>();
        for (MediaInfor media : medias) {
            // Each media's name must be the file name of its URL; a mismatch fails the test here
            // rather than in the set comparison.
            assertEquals(media.getMediaName(), new File(media.getMediaUrl()).getName());
            names.add(media.getMediaName());
        }
        return names;
    }

    @Test
    public void uDiskAttachHandsItsMediaToThePlayersAndDetachStops() throws Exception {
        mount(disk(tmp.newFolder("udisk"), "a.jpg", "b.png", "clip.mp4", "song.mp3"), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // one display: no second screen
        assertNull(shadowOf(app).getNextStartedService());

        List<MediaInfor> medias = attach(activity);
        // The set holds all four files, pictures and song included.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png", "clip.mp4", "song.mp3")), names(medias));
        // the pictures and the video go to the video player, the song to the music player
        assertEquals(3, activity.mSSVideoPlayer.getCurPlayListSize());
        // Only the one audio file reaches the music player, while a.jpg, b.png and clip.mp4 make
        // the video player's list of 3.
        assertEquals("song.mp3", activity.mSSMusicPlayer.getCurPlayMedia().getMediaName());
        assertTrue(activity.mSSVideoPlayer.isPlaying());

        // Detach is handled on the main thread, so a single idle is enough before the checks.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mUsbMedias);
        assertNull(activity.mSSMusicPlayer.getCurPlayMedia());
        assertFalse(activity.mSSVideoPlayer.isPlaying());
    }

    @Test
    public void scanKeepsPicturesVideosAndMusicOfAllFolders() throws Exception {
        // Keeps top.JPG (upper-case extension), clip.mp4 two folders down and music/song.mp3.
        // Drops notes.txt, cover.pdf, the extensionless "noext" and the dot-prefixed .hidden.mp3.
        mount(disk(tmp.newFolder("udisk"), "top.JPG", "notes.txt", ".hidden.mp3", "noext",
                "ads/summer/clip.mp4", "music/song.mp3", "music/cover.pdf"), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(new HashSet<>(Arrays.asList("top.JPG", "clip.mp4", "song.mp3")), names(attach(activity)));
    }

    @Test
    public void eachScanHandsTheDiskOnOnce() throws Exception {
        mount(disk(tmp.newFolder("udisk"), "a.jpg", "clip.mp4", "song.mp3"), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken by reflection to read its isMediaScanRunning flag, which tells when a scan has
        // finished.
        Object uDisk = ReflectionHelpers.getField(activity, "mReadUDisk");
        // two attach broadcasts at once (a disk behind a hub), then one more while the disk stays
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // The first pass follows two attach broadcasts, the one sent above and the one sent inside
        // attach. The second pass follows one more broadcast while the disk stays mounted.
        for (int i = 0; i < 2; i++) {
            // Reset so that attach waits for a new hand-off instead of returning the last one.
            activity.mUsbMedias = null;
            attach(activity);
            // Waits for the scan to end, so a scan started by the extra broadcast is included
            // before the counts are checked.
            while (ReflectionHelpers.<Boolean>getField(uDisk, "isMediaScanRunning")) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Three media and a video list of 2 (a.jpg and clip.mp4) on both passes mean the disk
            // was handed on once per scan, never added twice.
            assertEquals(3, activity.mUsbMedias.size());
            assertEquals(2, activity.mSSVideoPlayer.getCurPlayListSize());
        }
    }

    /** A libaums file, folder or not, listing files; or a file system whose root is files[0]. */
    private static <T> T usb(Class<T> type, boolean folder, UsbFile... files) {
        // Proxy answers: isDirectory gives folder, listFiles gives files, and any other method
        // gives files[0]. That last case is how a FileSystem proxy's root becomes the first file
        // given.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("isDirectory") ? folder : method.getName().equals("listFiles") ? files : files[0]));
    }

    @Test
    public void aDiskRootOf32EntriesListsItsFoldersFirst() {
        // Even indexes are folders and odd ones files, so the 32 entries interleave 16 of each.
        UsbFile[] entries = new UsbFile[32];
        for (int i = 0; i < 32; i++) {
            entries[i] = usb(UsbFile.class, i % 2 == 0);
        }
        List<UsbFile> files = new ReadUDisk(app).getUsbFiles(usb(FileSystem.class, false, usb(UsbFile.class, true, entries)));
        for (int i = 0; i < 32; i++) {
            // Entries 0 to 15 must be folders and 16 to 31 files, so ReadUDisk moved every folder
            // ahead of every file.
            assertEquals(i < 16, files.get(i).isDirectory());
        }
    }

    @Test
    public void aRefusedScreenCaptureEndsItsCycle() {
        // A bare Activity hosts the upload, so no MainActivity is needed for this test.
        ScreenShotUpload upload = new ScreenShotUpload(Robolectric.buildActivity(Activity.class).setup().get());
        upload.takeScreenshot();
        // A cancelled result with null data, as when the user refuses the capture prompt.
        upload.onTakeScreenshotResult(Activity.RESULT_CANCELED, null);
        // The cycle must be over, so a later takeScreenshot is not blocked.
        assertFalse(upload.isScreenCaptureDoing());
    }

    @Test
    public void attachWithoutMountedRemovableVolumeHandsNothingOn() throws Exception {
        // the device's own storage is mounted but not removable
        mount(disk(tmp.newFolder("internal"), "a.jpg"), false);
        // The activity starts with one mounted volume that is not removable.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Null means attach never handed a list on, because no volume counted as a U disk.
        assertNull(attach(activity));
    }

    @Test
    public void secondDisplayStartsHomeServiceShowingDifferentDislay() {
        // Adds a second display with its own size qualifiers; its id is used to check where the
        // presentation shows.
        int displayId = ShadowDisplayManager.addDisplay("w480dp-h320dp");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The activity must have started HomeService because a second display exists.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HomeService.class.getName(), service.getComponent().getClassName());
        // The service is created by hand from the same intent, as Robolectric does not run started
        // services on its own.
        Robolectric.buildService(HomeService.class, service).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DifferentDislay);
        assertTrue(dialog.isShowing());
        // The dialog must sit on the added display, not the default one.
        assertEquals(displayId, ((Presentation) dialog).getDisplay().getDisplayId());
    }

    @Test
    public void remindReceiverTakesItsBroadcast() {
        // An explicit intent aimed at RemindReceiver, carrying a media name under "MEDIA".
        app.sendBroadcast(new Intent(app, RemindReceiver.class).putExtra("MEDIA", "song.mp3"));
        shadowOf(Looper.getMainLooper()).idle();

        // The first line logged under the empty tag must be the receiver's "onReceive: ", which
        // shows the broadcast reached it.
        assertEquals("onReceive: ", ShadowLog.getLogsForTag("").get(0).msg);
    }

    @Test
    public void sysTimeTimerBeatsOncePerSecondUntilStopped() {
        // An array, so the anonymous handler can increment a value the test then reads.
        final int[] beats = {0};
        SysTimeUpdateTimer timer = new SysTimeUpdateTimer(app);
        timer.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                beats[0]++;
            }
        }, 7);
        // Only the main looper's fake clock drives the beats, so idleFor sets exactly how much
        // time passes.
        timer.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3.5 s gives three beats, at 1, 2 and 3 s, so the first beat comes a second after start,
        // not at once.
        assertEquals(3, beats[0]);

        timer.stopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds after stopTimer add no beat.
        assertEquals(3, beats[0]);
    }
}
