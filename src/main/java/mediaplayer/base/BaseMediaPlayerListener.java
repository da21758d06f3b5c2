package mediaplayer.base;

import android.media.MediaPlayer;

/**
 * Listener of spec {@code Media Player}
 */
public interface BaseMediaPlayerListener {

	/**
	 * called when start loading.
	 */
	void onLoading();

	/**
	 * called when failed to loading.
	 */
	void onLoadFailed();

	/**
	 * called when play started.
	 */
	void onStartPlay();

	/**
	 * called when playing stopped.
	 */
	void onStopped();

	/**
	 * called when playing paused.
	 */
	void onPaused();

	/**
	 * called when playing resumed.
	 */
	void onResumed();

	/**
	 * called when seeking
	 */
	void onStartSeek();

	/**
	 * called when seeking done.
	 */
    void onSeekComplete();

    /**
     * called when {@link MediaPlayer} is loaded done.
     * 
     * @param mp The loaded {@link MediaPlayer}.
     * @see MediaPlayer.OnPreparedListener#onPrepared(MediaPlayer)
     */
	void onFinishLoading(MediaPlayer mp);

    /**
     * called when play completed.
     * 
     * @see MediaPlayer.OnCompletionListener#onCompletion(MediaPlayer)
     */
	void onPlayComplete();
    /**
     * called when an error occurred.
     * 
     * @see MediaPlayer.OnErrorListener#onError(MediaPlayer, int, int)
     */
    void onError(int what, boolean fatal, String msg);

    /**
     * Play info and play progressing.
     * 
     * @see MediaPlayer#MEDIA_INFO_BAD_INTERLEAVING
     * @see MediaPlayer#MEDIA_INFO_BUFFERING_END
     * @see MediaPlayer#MEDIA_INFO_BUFFERING_START
     * @see MediaPlayer#MEDIA_INFO_METADATA_UPDATE
     * @see MediaPlayer#MEDIA_INFO_NOT_SEEKABLE
     * @see MediaPlayer#MEDIA_INFO_STARTED_AS_NEXT
     * @see MediaPlayer#MEDIA_INFO_UNKNOWN
     * @see MediaPlayer#MEDIA_INFO_UNSUPPORTED_SUBTITLE
     * @see MediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START
     * @see MediaPlayer#MEDIA_INFO_VIDEO_TRACK_LAGGING
     */
	void onInfo(MediaPlayer mp, int what);
}
