/*
 * Names the two playback states, running and not running.
 */
package lake.hbanner;

public enum PlayStatus {
   RUNNING,
   NOT_RUNNING
}
