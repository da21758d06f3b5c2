/*
 * Declares an enum with exactly two video view modes, FULL and CENTER.
 */
package lake.hbanner;

public enum VideoViewType {
    FULL, CENTER;
}
