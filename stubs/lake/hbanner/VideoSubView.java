package lake.hbanner;

/**
 * TEMPORARY BRIDGE, not a stand-in: only the listener type the music player names, copied from
 * src/main/java/lake/hbanner/VideoSubView.java while that file is out of the build (J6, issue 3).
 * Delete this file when issue 3 brings the real VideoSubView in.
 */
public class VideoSubView {

    public interface OnSeekFinishListener {
        void onSeekFinish(int currentPosition);
    }
}
