package com.melletor.speaker.aliplayer.util;

/**
 * Whether a player view shows in its own area (Small) or fills the screen (Full).
 */
public enum AliyunScreenMode {
    Small, Full
}
