package com.aliyun.player.nativeclass;

/**
 * Stand-in for the Aliyun player SDK's MediaInfo: what the player knows of its source.
 */
public class MediaInfo {
}
