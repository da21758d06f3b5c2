/*
 * Starts MainActivity under Robolectric on a 960x540 landscape mdpi screen and checks its first
 * screen. With a stored device id, the play-plan tab is selected and the bind panel shows the id
 * with a QR code; with none, it shows the no-id text and hides the QR code. The helper writes the
 * id into the app's shared preferences before the activity is built, since the first test depends
 * on that value being there at start.
 */
package com.melletor.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletor.push.entity.LocalDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MainActivityTest {

    /**
     * Writes one string into the preferences file named by LocalDataEntity.PREFS_NAME. It uses
     * commit rather than apply, so the value is stored before this returns and before the activity
     * is built.
     */
    static void settings(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(LocalDataEntity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void startShowsMenuAndBindPanelWithDeviceId() throws Exception {
        settings("deviceId", "DEV-0042");
        // setup() runs create, start and resume, so the asserts below see the first screen after
        // layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.view_nav_play_plan).isSelected());
        assertFalse(activity.findViewById(R.id.view_nav_ad_plan).isSelected());
        assertFalse(activity.findViewById(R.id.view_nav_push_medias).isSelected());

        assertEquals("DEV-0042", ((TextView) activity.findViewById(R.id.tv_dev_code)).getText().toString());
        ImageView qr = activity.findViewById(R.id.iv_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // the QR code is made off the main thread and posted back
        for (int i = 0; i < 100 && qr.getDrawable() == null; i++) {
            // Tries at most 100 rounds of 50 ms, about 5 s in all. Each round idles the main
            // looper so the bitmap posted from the worker thread can reach the ImageView.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(qr.getDrawable());
        assertEquals(activity.getString(R.string.bind_qrcode_desc1),
                ((TextView) activity.findViewById(R.id.tv_dev_code_desc_1)).getText().toString());

        // A click on another tab must move the selection, so exactly one tab is selected at a
        // time.
        activity.findViewById(R.id.view_nav_ad_plan).performClick();
        assertTrue(activity.findViewById(R.id.view_nav_ad_plan).isSelected());
        assertFalse(activity.findViewById(R.id.view_nav_play_plan).isSelected());
    }

    @Test
    public void startWithoutDeviceIdShowsNoIdText() {
        // This test makes no settings call; Robolectric gives each test a fresh application, so no
        // deviceId is stored here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.bind_qrcode_no_id),
                ((TextView) activity.findViewById(R.id.tv_dev_code)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_qrcode).getVisibility());
    }
}
