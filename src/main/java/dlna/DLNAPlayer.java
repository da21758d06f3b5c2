/*
 * Sends playback commands to one DLNA renderer, the first device given to setUp, through the given
 * control point. Each command builds an Action with its UPnP service type, action name and inputs,
 * and execute passes it on only when both the device and the control point are set. Answers arrive
 * in the Action's success or failure, which tell every added listener; a failure the command does
 * not handle itself becomes onPlayerError. play chains two actions and sends Play only after the
 * URI is accepted.
 */
package dlna;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plays media on the first DLNA renderer of a device list: each command is one UPnP action
 * (AVTransport, RenderingControl) sent through the control point; the answers come back as
 * events to the listeners.
 */
public class DLNAPlayer {

    private static final String RENDERING_CONTROL = "RenderingControl";

    private Device mDevice;
    private ControlPoint mControlPoint;
    /**
     * Listeners are never removed, and one added twice hears each event twice.
     */
    private final List<EventListener> mListeners = new ArrayList<>();

    public void setUp(List<Device> deviceList, ControlPoint controlPoint) {
        // Only the first device is used; an empty list leaves no device, and every command is then
        // dropped without any listener call.
        mDevice = deviceList.isEmpty() ? null : deviceList.get(0);
        mControlPoint = controlPoint;
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    /** Sets the renderer's URI, then plays it. */
    public void play(String name, String url) {
        execute(new Action(DLNAManager.AV_TRANSPORT, "SetAVTransportURI") {
            @Override
            public void success(Map<String, String> output) {
                // Play is sent from inside SetAVTransportURI's success, so it never runs for a URI
                // the renderer refused; its own failure falls back to onPlayerError.
                execute(new Action(DLNAManager.AV_TRANSPORT, "Play") {
                    @Override
                    public void success(Map<String, String> output) {
                        for (EventListener l : mListeners) l.onPlay();
                    }
                }.setInput("Speed", "1"));
            }

            @Override
            public void failure(String defaultMsg) {
                // A refused URI is reported apart from other errors, with the message the failure
                // gave.
                for (EventListener l : mListeners) l.onSetUriFailed(defaultMsg);
            }
        }.setInput("CurrentURI", url).setInput("CurrentURIMetaData", name));
    }

    public void pause() {
        execute(new Action(DLNAManager.AV_TRANSPORT, "Pause") {
            @Override
            public void success(Map<String, String> output) {
                for (EventListener l : mListeners) l.onPaused();
            }
        });
    }

    public void stop() {
        execute(new Action(DLNAManager.AV_TRANSPORT, "Stop") {
            @Override
            public void success(Map<String, String> output) {
                for (EventListener l : mListeners) l.onStop();
            }
        });
    }

    /** Seeks to a position in seconds. */
    public void seekTo(int seconds) {
        // Hours are not padded: 3725 seconds gives 1, then 62 % 60 = 2, then 5, so the target is
        // "1:02:05".
        String target = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        execute(new Action(DLNAManager.AV_TRANSPORT, "Seek") {
            @Override
            public void success(Map<String, String> output) {
                for (EventListener l : mListeners) l.onSeekCompleted();
            }
        }.setInput("Unit", "REL_TIME").setInput("Target", target));
    }

    /** Volume 0 to 100. */
    public void setVolume(final int volume) {
        execute(new Action(RENDERING_CONTROL, "SetVolume") {
            @Override
            public void success(Map<String, String> output) {
                // The listener is told the requested volume, not one read back from the renderer.
                for (EventListener l : mListeners) l.onVolumeChanged(volume);
            }
        }.setInput("Channel", "Master").setInput("DesiredVolume", String.valueOf(volume)));
    }

    /** Asks the renderer for its position; the answer comes as onTimelineChanged. */
    public void getCurrentPosition() {
        execute(new Action(DLNAManager.AV_TRANSPORT, "GetPositionInfo") {
            @Override
            public void success(Map<String, String> output) {
                // Builds the position from the answer's TrackDuration and RelTime strings as they
                // came.
                PositionInfo info = new PositionInfo(output.get("TrackDuration"), output.get("RelTime"));
                for (EventListener l : mListeners) l.onTimelineChanged(info);
            }
        });
    }

    /** Asks the renderer's transport state; a stopped or paused renderer is told as onStop or onPaused. */
    public void getConnectionStatus() {
        execute(new Action(DLNAManager.AV_TRANSPORT, "GetTransportInfo") {
            @Override
            public void success(Map<String, String> output) {
                String state = output.get("CurrentTransportState");
                // Any other state raises no event.
                for (EventListener l : mListeners) {
                    if ("STOPPED".equals(state)) {
                        l.onStop();
                    } else if ("PAUSED_PLAYBACK".equals(state)) {
                        l.onPaused();
                    }
                }
            }
        });
    }

    public void setPlayMode(PlayMode playMode) {
        // Sends the mode by its enum name; success raises no event and failure raises
        // onPlayerError.
        execute(new Action(DLNAManager.AV_TRANSPORT, "SetPlayMode").setInput("NewPlayMode", playMode.name()));
    }

    private void execute(ActionCallback callback) {
        // The Action has already been built by the time it is dropped here, and nothing reports
        // the drop.
        if (mDevice == null || mControlPoint == null) {
            return;
        }
        mControlPoint.execute(callback);
    }

    /** One action to the renderer; by default a failure is a player error. */
    private class Action extends ActionCallback {

        Action(String serviceType, String actionName) {
            super(mDevice, serviceType, actionName);
            // Every action carries InstanceID 0, the single transport instance addressed here.
            setInput("InstanceID", "0");
        }

        @Override
        public void success(Map<String, String> output) {
        }

        @Override
        public void failure(String defaultMsg) {
            // Commands that define their own failure, as play does for SetAVTransportURI, replace
            // this default.
            for (EventListener l : mListeners) l.onPlayerError();
        }
    }

    /** What the renderer answered. */
    public interface EventListener {
        void onSetUriFailed(String statusCode);

        void onPlay();

        void onPlayerError();

        void onTimelineChanged(PositionInfo info);

        void onVolumeChanged(int curVolume);

        void onMuteStatusChanged(boolean muteStatus);

        void onGetMediaInfo(MediaInfo mediaInfo);

        void onStop();

        void onPaused();

        void onSeekCompleted();
    }
}
