/*
 * Drives the activity's music player under Robolectric, checking song order, the cross-fade
 * between the two players of CrossFadePlayer, ads, pushed songs, seeking, pausing and the DLNA
 * push path. Before each test, start clears the players, stores a volume of 6 and builds
 * MainActivity afresh. Songs made by song are 10 s long on the shadow player, and idle moves the
 * main looper's clock so that song ends and fade steps run. The two players are read by reflection
 * from CrossFadePlayer's static fields, and the fade timer is cancelled reflectively after each
 * test.
 */
package com.melletor.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.fcplayer.CrossFadePlayer;
import com.melletor.speaker.fcplayer.MusicPlayer;
import com.melletor.speaker.player.DlnaPlayer;
import com.melletor.speaker.player.SSMusicPlayer;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MusicPlayerTest {

    /**
     * The music player of the activity built in start; every test but the DLNA one works through
     * it.
     */
    private SSMusicPlayer player;

    /**
     * Registers the URL /music/<name>.mp3 with ShadowMediaPlayer as 10000 ms long, so the shadow
     * player can prepare it; a song must be made here before any player loads it.
     */
    static MediaInfor song(String name) {
        MediaInfor media = new MediaInfor();
        media.setMediaName(name);
        media.setMediaUrl("/music/" + name + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getMediaUrl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return media;
    }

    /**
     * Reads CrossFadePlayer's field mediaPlayer1 or mediaPlayer2 (n is 1 or 2); field.get(null)
     * works only because the field is static.
     */
    static MusicPlayer musicPlayer(int n) throws Exception {
        Field field = CrossFadePlayer.class.getDeclaredField("mediaPlayer" + n);
        field.setAccessible(true);
        return (MusicPlayer) field.get(null);
    }

    /**
     * Moves the main looper's clock forward by seconds, running every task that falls due in that
     * span, such as fade steps and song-end callbacks.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Name of the player's current media; it throws if there is none.
     */
    private String playing() {
        return player.getCurPlayMedia().getMediaName();
    }

    @Before
    public void start() throws Exception {
        // The volume is stored before the activity is built; the first test expects this 6 as the
        // music stream volume once a song plays.
        ScreensTest.clearMusicPlayers();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(LocalDataEntity.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("curVolume", 6).commit();
        player = Robolectric.buildActivity(MainActivity.class).setup().get().mSSMusicPlayer;
    }

    @After
    public void stopFade() throws Exception {
        // Cancels the private fade timer on the player's view, which fadesTo also treats as the
        // CrossFadePlayer.
        Method cancel = CrossFadePlayer.class.getDeclaredMethod("cancelFadeTimer");
        cancel.setAccessible(true);
        cancel.invoke(player.getView());
    }

    /** Moves time a second at a time until the next song starts, then lets the fade run out. */
    private void fadesTo(String next, boolean midFade) throws Exception {
        // Waits up to 10 one-second steps: songs last 10 s and the next one starts 3 s before the
        // end, so the change is expected well inside that.
        for (int i = 0; i < 10 && !next.equals(playing()); i++) {
            idle(1);
        }
        assertEquals(next, playing());
        MusicPlayer in = ((CrossFadePlayer) player.getView()).getCurMainPlayer();
        // The new main player is in; whichever of the two static players it is not is the one
        // fading out.
        MusicPlayer out = in == musicPlayer(1) ? musicPlayer(2) : musicPlayer(1);
        if (midFade) {
            // the fade steps on the loop's clock
            idle(1);
            // One second into the fade, both play at partial volumes that sum to 1 within 0.01;
            // out 0.7 with in 0.3 would pass.
            assertTrue(out.isPlaying() && in.isPlaying());
            float outVolume = shadowOf(out).getLeftVolume(), inVolume = shadowOf(in).getLeftVolume();
            assertTrue(outVolume > 0f && outVolume < 1f && inVolume > 0f && inVolume < 1f);
            assertEquals(1f, outVolume + inVolume, 0.01f);
        }
        // Three more seconds finish the fade: the outgoing player ends at left volume 0 and the
        // incoming one at 1.
        idle(3);
        assertEquals(0f, shadowOf(out).getLeftVolume(), 0.01f);
        assertEquals(1f, shadowOf(in).getLeftVolume(), 0.01f);
        assertTrue(in.isPlaying());
    }

    @Test
    public void startPlaysSongsInTurnWithCrossFadeAndPlanVolume() throws Exception {
        player.addPlayMedias(Arrays.asList(song("one"), song("two"), song("three")));
        idle(1);
        assertEquals("one", playing());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music stream carries the planned volume of 6 stored in start.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(3);
        assertEquals(1f, shadowOf(musicPlayer(1)).getLeftVolume(), 0.01f);

        // three seconds before a song's end the next one fades in on the other player
        fadesTo("two", true);
        fadesTo("three", false);
        fadesTo("one", false);
    }

    @Test
    public void nextAndPreviousFollowTheList() {
        player.addPlayMedias(Arrays.asList(song("one"), song("two"), song("three")));
        // Two nexts reach "three" and a third wraps to "one". Next gives "two" and last goes back
        // to "one". A further last stays on "one" instead of wrapping to "three", and next from
        // there gives "two".
        player.playNext();
        player.playNext();
        assertEquals("three", playing());
        player.playNext();
        assertEquals("one", playing());
        player.playNext();
        player.playLast();
        assertEquals("one", playing());
        player.playLast();
        assertEquals("one", playing());
        player.playNext();
        assertEquals("two", playing());
    }

    @Test
    public void adPlaysAfterEverySecondSong() {
        // One ad with a count of 2 plays after every two songs, and the count carries across the
        // wrap: the six items read one,two,ad,three,one,ad, and the last is flagged as an
        // internal-count ad.
        player.addAdMedias(Collections.singletonList(song("ad")), 2);
        player.addPlayMedias(Arrays.asList(song("one"), song("two"), song("three")));
        StringBuilder order = new StringBuilder(playing());
        for (int i = 0; i < 5; i++) {
            player.playNext();
            order.append(',').append(playing());
        }
        assertEquals("one,two,ad,three,one,ad", order.toString());
        assertTrue(player.getCurPlayMedia().isPushInternalCountAd());
    }

    @Test
    public void pushedSongPlaysNextThenTheListGoesOn() {
        player.addPlayMedias(Arrays.asList(song("one"), song("two"), song("three")));
        // The pushed song goes after the current one without replacing it; once it has played, the
        // list goes on at "two" and does not restart at "one".
        player.addPushMedias(Collections.singletonList(song("pushed")));
        assertEquals("one", playing());
        player.playNext();
        assertEquals("pushed", playing());
        assertTrue(player.getCurPlayMedia().isPushMedia());
        player.playNext();
        assertEquals("two", playing());
    }

    @Test
    public void seekMovesTheSongPlaying() throws Exception {
        player.addPlayMedias(Arrays.asList(song("one"), song("two")));
        idle(1);
        // Asks for a seek to 5000 ms. The plain idle runs only tasks already due without moving
        // the clock, and the player then reports 5000.
        player.synPlay(0, "", 5000, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player.getCurSeek());
        // The two static players must be distinct objects.
        assertNotSame(musicPlayer(2), musicPlayer(1));
    }

    @Test
    public void videoPlayedElsewherePausesTheMusicTillItEnds() throws Exception {
        player.addPlayMedias(Arrays.asList(song("one"), song("two")));
        idle(1);
        Context context = RuntimeEnvironment.getApplication();
        // The video-start broadcast pauses the music within a second and the end broadcast resumes
        // it; the song then still fades to "two", so the song-end timing survives the pause.
        context.sendBroadcast(new Intent("com.signway.start.play.video"));
        idle(1);
        assertFalse(player.isPlaying());
        context.sendBroadcast(new Intent("com.signway.end.play.video"));
        idle(1);
        assertTrue(player.isPlaying());
        fadesTo("two", true);
    }

    @Test
    public void pausedSongStaysTillStartedAgain() throws Exception {
        player.addPlayMedias(Arrays.asList(song("one"), song("two"), song("three")));
        idle(1);
        // Twenty seconds paused, twice a song's length, pass with "one" still current and silent,
        // so no song end fires while paused.
        player.pause();
        idle(20);
        assertEquals("one", playing());
        assertFalse(player.isPlaying());
        // Resumes, waits for "two" to take over, then one more second puts the next pause inside
        // the fade.
        player.startWhenSeek();
        // paused again while "one" fades out: its end starts nothing
        for (int i = 0; i < 10 && !"two".equals(playing()); i++) {
            idle(1);
        }
        idle(1);
        player.pause();
        idle(5);
        // After 5 s paused mid-fade, "two" stays current and silent; the resume then fades to
        // "three" as usual.
        assertEquals("two", playing());
        assertFalse(player.isPlaying());
        player.startWhenSeek();
        fadesTo("three", true);
    }

    @Test
    public void dlnaPushInPushModeOnePlaysAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The push mode is stored before the DlnaPlayer is built.
        context.getSharedPreferences(LocalDataEntity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("pushPlayModel", "1").commit();
        // no renderer answers here: what it would play becomes the current media
        DlnaPlayer dlna = new DlnaPlayer(context);
        dlna.addPlayMedias(Arrays.asList(song("one"), song("two")));
        // An empty push leaves the list's first song current; each push of one song becomes
        // current at once, the later replacing the earlier.
        dlna.addPushMedias(Collections.<MediaInfor>emptyList());
        assertEquals("one", dlna.getCurPlayMedia().getMediaName());
        dlna.addPushMedias(Collections.singletonList(song("pushed")));
        dlna.addPushMedias(Collections.singletonList(song("pushed again")));
        assertEquals("pushed again", dlna.getCurPlayMedia().getMediaName());
    }
}
