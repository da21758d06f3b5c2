package org.fourthline.cling.support.model;

/**
 * Stand-in for cling-support's answer to GetMediaInfo (the renderer's current media); only the
 * type is used here.
 */
public class MediaInfo {
}
