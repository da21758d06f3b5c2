package com.aliyun.player.nativeclass;

/**
 * Stand-in for the Aliyun player SDK's CacheConfig: where and how much the player caches.
 */
public class CacheConfig {
    public boolean mEnable;
    public long mMaxDurationS;
    public String mDir;
    public int mMaxSizeMB;
}
