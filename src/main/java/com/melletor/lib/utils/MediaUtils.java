/*
 * Mutes other playback by taking transient audio focus on the music stream, and restores it by
 * abandoning focus, reporting whether the system granted the request.
 */
package com.melletor.lib.utils;

import android.content.Context;
import android.media.AudioManager;

public class MediaUtils {

    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean muteAudioFocus(Context context, boolean bMute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            // No listener is passed, so later focus changes are not reported back.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,

                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = am.abandonAudioFocus(null);
            return result==AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }
}
