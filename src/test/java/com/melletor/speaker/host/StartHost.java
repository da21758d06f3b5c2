package com.melletor.speaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melletor.lib.bean.AlbumInfo;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.MainActivity;
import com.melletor.speaker.ShadowPdfProcessor;
import com.melletor.speaker.Mips.MipsActivity;
import com.melletor.speaker.VodAlbumMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host of the README's start commands, not a test: runs one start of the program under
 * Robolectric with the settings a host program would have stored, lets it run for a while, prints
 * what it shows and saves a PNG of its screen. Run only when named: mvn test -Dtest=StartHost ...
 * <ul>
 * <li>-Dstart=main (MainActivity), or album (VodAlbumMusicActivity with the album -Dalbum.id,
 * -Dalbum.name as its extra "AlbumInfo"; without -Dalbum.id none)</li>
  * <li>-Dstart=mips -Dmips.files=path1,path2 (MipsActivity with the scene files in "MIPS_URLS")</li>
 * <li>-Dsetting.KEY=VALUE stores a setting (deviceId, host, planId, adPlanId...)</li>
 * <li>-Dseconds=N runs N seconds (default 5); -Dscreenshot=FILE (default target/START.png)</li>
 * <li>-Dmedia.seconds=N: each song and video lasts N seconds (default 30)</li>
 * <li>-Dserver.data=FOLDER starts the plan server stand-in (stubs/server) on that folder and sets the
 * setting host to its address (its log: target/plan-server.log)</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowPdfProcessor.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor settings = app.getSharedPreferences(LocalDataEntity.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("setting.")) {
                settings.putString(name.substring("setting.".length()), System.getProperty(name));
            }
        }
        Process planServer = null;
        if (System.getProperty("server.data") != null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            planServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PlanServer.java",
                    System.getProperty("server.data"), String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/plan-server.log")).start();
            for (int i = 0; i < 300; i++) {
                try (Socket up = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            settings.putString("host", "http://127.0.0.1:" + port);
        }
        settings.commit();

        // the host's part: Robolectric's MediaPlayer plays every song and video for -Dmedia.seconds
        final int mediaMillis = Integer.parseInt(System.getProperty("media.seconds", "30")) * 1000;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));

        String start = System.getProperty("start", "main");
        Intent intent;
        Class<? extends Activity> activityClass;
        switch (start) {
            case "main":
                activityClass = MainActivity.class;
                intent = new Intent(app, activityClass);
                break;
            case "album":
                activityClass = VodAlbumMusicActivity.class;
                intent = new Intent(app, activityClass);
                if (System.getProperty("album.id") != null) {
                    JsonObject album = new JsonObject();
                    album.addProperty("id", System.getProperty("album.id"));
                    album.addProperty("name", System.getProperty("album.name", ""));
                    intent.putExtra("AlbumInfo", new Gson().fromJson(album, AlbumInfo.class));
                }
                break;
            case "mips":
                activityClass = MipsActivity.class;
                intent = new Intent(app, activityClass);
                intent.putStringArrayListExtra("MIPS_URLS",
                        new ArrayList<>(Arrays.asList(System.getProperty("mips.files", "").split(","))));
                break;
            default:
                throw new IllegalArgumentException("unknown start: " + start);
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

        int seconds = Integer.parseInt(System.getProperty("seconds", "5"));
        for (int i = 0; i < seconds * 10 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + start + (activity.isFinishing() ? " (finished)" : "") + " shows:");
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // what its players play: each field of the start that holds a player with a current media
        for (Field field : activityClass.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                Object player = field.get(activity);
                Object media = player == null ? null : field.getType().getMethod("getCurPlayMedia").invoke(player);
                if (media != null) {
                    System.out.println(field.getName() + " plays " + ((MediaInfor) media).getMediaName() + " (" + ((MediaInfor) media).getMediaUrl() + ")");
                }
            } catch (NoSuchMethodException e) {
                // not a player
            }
        }

        File png = new File(System.getProperty("screenshot", "target/" + start + ".png"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        if (planServer != null) {
            planServer.destroy();
        }
    }

    /** One line a visible view that shows something: its id, place and text or picture. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String what = null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            what = "text \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            what = "picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight();
        }
        if (what != null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
            System.out.println(indent + id + "at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                    + (view.isSelected() ? " selected " : " ") + what);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
