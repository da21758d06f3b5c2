/*
 * A single posted Runnable drives the cycle: start first clears any pending run, then each run
 * shows the entry at index modulo the list size and reposts itself after the duration.
 */
package cc.ibooker.ztextviewlib;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for ZTextView's AutoVerticalScrollTextViewUtil (cc.ibooker.ztextviewlib, served by no
 * registry the build uses): shows the entries of a list in turn in an AutoVerticalScrollTextView,
 * one every duration milliseconds.
 */
public class AutoVerticalScrollTextViewUtil {

    private final AutoVerticalScrollTextView textView;
    private final List<? extends CharSequence> data;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 3000;
    private int index = 0;
    private boolean isRunning = false;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.isEmpty()) {
                return;
            }
            textView.setText(data.get(index % data.size()));
            index++;
            handler.postDelayed(this, duration);
        }
    };

    public AutoVerticalScrollTextViewUtil(AutoVerticalScrollTextView textView, List<? extends CharSequence> data) {
        this.textView = textView;
        this.data = data;
    }

    public AutoVerticalScrollTextViewUtil setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        stop();
        isRunning = true;
        handler.post(next);
    }

    public void stop() {
        isRunning = false;
        handler.removeCallbacks(next);
    }

    public boolean getIsRunning() {
        return isRunning;
    }
}
