/*
 * Abstract base for a view that displays MediaPlayer output, holding one listener for render
 * creation and destruction and a validity flag read through isRenderValid.
 */
package com.melletor.speaker.player.render;

import android.media.MediaPlayer;
import android.view.View;

public abstract class MediaRender {

	public interface Listener {

		void onRenderCreated();

		void onRenderDestroyed();
	}

	protected Listener mListener;
	
	/**
	 * Defaults to false; this class never assigns it, so isRenderValid returns false until a
	 * subclass sets it.
	 */
	protected boolean mIsRenderValid;

	public boolean isRenderValid() {
		return mIsRenderValid;
	}

	public void setListener(Listener listener) {
		// Replaces any earlier listener; null is stored as given.
		mListener = listener;
	}

	public abstract View getRenderView();

	public abstract boolean isRenderCreating();

	public abstract void initRender();

	public abstract void prepareMediaRender(MediaPlayer mediaPlayer);

	public abstract void mediaRenderChanged(MediaPlayer mediaPlayer);
}
