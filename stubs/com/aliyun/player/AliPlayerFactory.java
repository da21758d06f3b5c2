/*
 * Builds players whose methods keep only the config and do nothing else. createAliLiveShiftPlayer
 * wraps one such player in a dynamic proxy, so it passes the shared player calls on and drops the
 * calls declared only for live shift.
 */
package com.aliyun.player;

import android.content.Context;
import android.view.Surface;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the Aliyun player SDK's AliPlayerFactory. Its player is a plain one that keeps its
 * settings and decodes nothing: it never prepares, reports no events and has no duration.
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer() {
            private PlayerConfig config = new PlayerConfig();

            public void setOnPreparedListener(OnPreparedListener l) { }
            public void setOnErrorListener(OnErrorListener l) { }
            public void setOnLoadingStatusListener(OnLoadingStatusListener l) { }
            public void setOnStateChangedListener(OnStateChangedListener l) { }
            public void setOnCompletionListener(OnCompletionListener l) { }
            public void setOnInfoListener(OnInfoListener l) { }
            public void setOnRenderingStartListener(OnRenderingStartListener l) { }
            public void setOnSeekCompleteListener(OnSeekCompleteListener l) { }
            public void setSurface(Surface surface) { }
            public PlayerConfig getConfig() { return config; }
            public void setConfig(PlayerConfig config) { this.config = config; }
            public void setCacheConfig(CacheConfig config) { }
            public void setLoop(boolean loop) { }
            public void setAutoPlay(boolean autoPlay) { }
            public void setDataSource(UrlSource source) { }
            public void prepare() { }
            public void start() { }
            public void pause() { }
            public void stop() { }
            public void release() { }
            public void setRotateMode(RotateMode mode) { }
            public void setScaleMode(ScaleMode mode) { }
            public void setMirrorMode(MirrorMode mode) { }
            public void seekTo(long position, SeekMode mode) { }
            public long getDuration() { return 0; }
            public MediaInfo getMediaInfo() { return null; }
        };
    }

    /** The plain player above as a live-shift player; its live-shift listeners are never called. */
    public static AliLiveShiftPlayer createAliLiveShiftPlayer(Context context) {
        final AliPlayer player = createAliPlayer(context);
        return (AliLiveShiftPlayer) Proxy.newProxyInstance(AliLiveShiftPlayer.class.getClassLoader(),
                new Class<?>[]{AliLiveShiftPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == AliLiveShiftPlayer.class) {
                            return null;
                        }
                        return method.invoke(player, args);
                    }
                });
    }
}
