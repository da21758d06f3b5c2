package mediaplayer.base;

/**
 * Spec {@code Media Player}
 */
public interface BaseMediaPlayerInterface {

    /**
     * Returns true if current media is playing.
     *
     * @return  true if the media is playing.
     */
    boolean isPlaying();

    /**
     * Returns true if current media is paused.
     * "paused" is not same with "stopped"
     *
     * @return  true if the media is paused.
     */
    boolean isPaused();

	/**
	 * Returns true if current play finished.
	 *
	 * @return	true if the media played complete
	 */
	boolean isPlayCompleted();
	
	/**
	 * Returns true if current media is loading.
	 *
	 * @return	true if the media is loading.
	 */
	boolean isLoading();
	
	/**
	 * Returns true if current loading failed.
	 *
	 * @return	true if loading failed
	 */
	boolean isLoadingFailed();


    /* commands */
    void resume();

    /**
     * Pausing is distinct from stopping, so isPaused stays separate from a stopped state.
     */
    void pause();

    void stop();

    void destroy();

    /**
     * Takes the target position in milliseconds, as the parameter name states.
     */
    void seekTo(int millis);

    void setVolume(float volume);

	/**
	 * Starts or Stop looping.
	 *
	 * @param looping
	 * 			Use looping as true if sets looping mode, other false.
	 */
	void setLoop(boolean looping);

    
    /**
     * Current position and duration are read as ints.
     */
    int getCurrentPosition();

    int getDuration();

    /**
     * Reports how much of the media is buffered, as a percentage.
     */
    int getBufferPercent();
    
}
