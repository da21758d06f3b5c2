/*
 * Implements every listener callback as an empty method, so a subclass overrides only the events
 * it needs.
 */
package mediaplayer.base;

import android.media.MediaPlayer;

/**
 * Simple NOP implements of {@link BaseMediaPlayerListener}.
 *
 */
public class SimpleMediaPlayerListener implements BaseMediaPlayerListener {

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onStartSeek() {

    }

    @Override
    public void onSeekComplete() {

    }

	@Override
	public void onFinishLoading(MediaPlayer mp) {

	}

    @Override
    public void onPlayComplete() {

    }

    /**
     * Errors are ignored by default, fatal ones included, unless a subclass overrides this.
     */
    @Override
    public void onError(int what, boolean fatal, String msg) {

    }

	/**
	 * Info codes are dropped by default, whatever the value of what.
	 */
	@Override
	public void onInfo(MediaPlayer mp, int what) {}

}
