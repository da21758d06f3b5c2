/*
 * Requests audio focus for music playback from the system AudioManager. It answers focus changes
 * and four custom broadcasts in one of two ways: through the registered AudioListener's audioStart
 * or audioPause, or, when the static isLowVolmeDo flag is true, by setting the volume of the
 * CrossFadePlayer's current main player. Almost all state is static, so every instance and the
 * static VolumeReceiver share the listener, manager, focus request and player, and the latest
 * constructor or request call wins. The constructor must run before any focus change or broadcast
 * that touches the player, and requestAudioFocus must run before releaseFocus can abandon
 * anything.
 */
package com.melletor.speaker.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.melletor.speaker.MyApplication;
import com.melletor.speaker.fcplayer.CrossFadePlayer;

public class AudioFocusManager {
    private Context context = null;
    /**
     * Static although it is set from the constructor, so each new instance replaces the player
     * that the static volume helpers and VolumeReceiver act on.
     */
    private static CrossFadePlayer mCrossFadePlayer;
    public AudioFocusManager(CrossFadePlayer crossFadePlayer,Context context) {
        this.context = context;
        this.mCrossFadePlayer = crossFadePlayer;
        // Each construction registers a further VolumeReceiver on the given context.
        registerVolumeBroadcast();
    }

    private static AudioListener mListener;
    private static AudioManager mAudioManager;
    private static boolean isLowVolmeDo;
    private static AudioFocusRequest mAudioFocusRequest;
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * Returns the AudioManager request result, or 0, the value of AUDIOFOCUS_REQUEST_FAILED, when
     * no audio service is available.
     */
    public int requestAudioFocus(AudioListener listener) {
        // The latest listener is kept, that of the player the static mCrossFadePlayer names.
        mListener = listener;
        if (mAudioManager == null) {
            // The service comes from the application instance, not from the context given to the
            // constructor.
            mAudioManager = (AudioManager) MyApplication.mInstance.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioFocusChangeListener == null) {
            // Built once and reused, so the same listener object later reaches abandonAudioFocus
            // in releaseFocus.
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.e("YogaAudioManager", "audio_focus_gain");
                            if (isLowVolmeDo) {
                                focusRequestedDo();
                            } else {
                                if (mListener != null) {
                                    mListener.audioStart();
                                }
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.e("YogaAudioManager", "audio_focus_loss");
                            if (isLowVolmeDo) {
                                lossFocusRequestedDo();
                            } else {
                                if (mListener != null) {
                                    mListener.audioPause();
                                }
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.e("YogaAudioManager", "audio_focus_loss_transient");
                            if (isLowVolmeDo) {
                                lossFocusRequestedDo();
                            } else {
                                if (mListener != null) {
                                    mListener.audioPause();
                                }
                            }
                            break;
                        // Ducking lowers the player gain whatever isLowVolmeDo holds, unlike the
                        // other focus cases.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            focusDo();
                            Log.e("YogaAudioManager", "audio_focus_loss_transient_can_duck");
                            break;
                        default:
                            break;

                    }
                }
            };
        }
        if (mAudioManager==null) return 0;
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest == null) {
                // Built once with delayed gain accepted, so the result can be
                // AUDIOFOCUS_REQUEST_DELAYED, and the gain then arrives later through the change
                // listener.
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                ).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(mAudioFocusChangeListener).build();
            }
            result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
        }else {
            result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result;
    }

    private static void focusRequestedDo() {
        // Restores full gain on both channels.
        mCrossFadePlayer.getCurMainPlayer().setVolume(1, 1);
    }

    private static void lossFocusRequestedDo() {
        // Lowers both channels to a fifth of full gain instead of pausing.
        mCrossFadePlayer.getCurMainPlayer().setVolume(0.2f, 0.2f);
    }

    /**
     * Holds the stream index read at the last duck; it is per instance, unlike the static state
     * above.
     */
    private int mVolumeWhenFocusLossTransientCanDuck;
    private void focusDo() {
        Log.d("", "瞬间失去焦点");
        // Worked example: stream index 8 with a maximum of 15 gives 8 / 2 / 15, about 0.27 gain on
        // both channels.
        int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At index 0 the player volume stays as it was and the stored index keeps its earlier
        // value.
        if (currVolume > 0) {
            mVolumeWhenFocusLossTransientCanDuck = currVolume;
            // The stream index becomes a 0-1 gain, halved.
            float gain = mVolumeWhenFocusLossTransientCanDuck / 2f / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mCrossFadePlayer.getCurMainPlayer().setVolume(gain, gain);
        }
    }

    public int releaseFocus() {
        int result = -1;
        // Returns -1 without abandoning anything when focus was never requested.
        if(mAudioFocusChangeListener == null || mAudioManager == null) return result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Abandons the same request object built in requestAudioFocus.
            result = mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            result = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        return result;
    }

    private void registerVolumeBroadcast() {
        // Video and voice call start actions duck or pause playback, and the matching end actions
        // restore volume or resume.
        IntentFilter mIntentFilter = new IntentFilter("com.signway.start.play.video");
        mIntentFilter.addAction("com.signway.end.play.video");
        mIntentFilter.addAction("com.signway.start.voice.call");
        mIntentFilter.addAction("com.signway.end.voice.call");
        context.registerReceiver(new VolumeReceiver(), mIntentFilter);
    }

    public interface AudioListener{
        void audioStart();
        void audioPause();
    }

    /**
     * Static, so it reaches only the static listener, flag and player, and it ignores the context
     * passed to onReceive.
     */
    public static class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions outside the four registered ones fall through every branch and do nothing.
            if ("com.signway.start.play.video".equals(intent.getAction())) {
                if (isLowVolmeDo) {
                    lossFocusRequestedDo();
                } else {
                    if (mListener != null) {
                        mListener.audioPause();
                    }
                }
            } else if ("com.signway.end.play.video".equals(intent.getAction())) {
                if (isLowVolmeDo) {
                    focusRequestedDo();
                } else {
                    if (mListener != null) {
                        mListener.audioStart();
                    }
                }
            } else if ("com.signway.start.voice.call".equals(intent.getAction())) {
                if (isLowVolmeDo) {
                    lossFocusRequestedDo();
                } else {
                    if (mListener != null) {
                        mListener.audioPause();
                    }
                }
            } else if ("com.signway.end.voice.call".equals(intent.getAction())) {
                if (isLowVolmeDo) {
                    focusRequestedDo();
                } else {
                    if (mListener != null) {
                        mListener.audioStart();
                    }
                }
            }
        }
    }
}
