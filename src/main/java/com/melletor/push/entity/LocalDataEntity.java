package com.melletor.push.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the host program stores for this device: server address, device id, plan ids and
 * times, player options and upload keys. Every value lives in one SharedPreferences file.
 */
public class LocalDataEntity {

    public static final String PREFS_NAME = "speaker_settings";

    private SharedPreferences sp;

    private LocalDataEntity(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LocalDataEntity newInstance(Context context) {
        return new LocalDataEntity(context);
    }

    private String get(String key, String def) {
        return sp.getString(key, def);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** Base address of the plan server, for example http://127.0.0.1:8080 */
    public String getHost() { return get("host", ""); }
    public String getCdn() { return get("cdn", ""); }
    public String getDeviceId() { return get("deviceId", ""); }
    public String getDeviceName() { return get("deviceName", ""); }
    public String getCustmoize() { return get("customize", ""); }

    public String getPlanId() { return get("planId", ""); }
    public void setPlanId(String planId) { put("planId", planId); }
    public void setPlanTime(String planTime) { put("planTime", planTime); }
    public String getMusicUpdateTime() { return get("musicUpdateTime", ""); }
    public void setMusicUpdateTime(String time) { put("musicUpdateTime", time); }
    public String getLastPlanId() { return get("lastPlanId", ""); }
    public void setLastPlanId(String planId) { put("lastPlanId", planId); }
    public String getLastMusicUpdateTime() { return get("lastMusicUpdateTime", ""); }
    public void setLastMusicUpdateTime(String time) { put("lastMusicUpdateTime", time); }

    public String getAdPlanId() { return get("adPlanId", ""); }
    public void setAdPlanId(String adPlanId) { put("adPlanId", adPlanId); }
    public String getAdPlanTime() { return get("adPlanTime", ""); }
    public void setAdPlanTime(String time) { put("adPlanTime", time); }
    public String getLastAdPlanId() { return get("lastAdPlanId", ""); }
    public void setLastAdPlanId(String adPlanId) { put("lastAdPlanId", adPlanId); }
    public String getLastAdPlanTime() { return get("lastAdPlanTime", ""); }
    public void setLastAdPlanTime(String time) { put("lastAdPlanTime", time); }

    /** Forgets the plans and their update times, so that the next request fetches them anew. */
    public void resetAllPlayPlanFlag() {
        sp.edit().remove("planTime").remove("musicUpdateTime").remove("lastPlanId")
                .remove("lastMusicUpdateTime").remove("adPlanTime").remove("lastAdPlanId")
                .remove("lastAdPlanTime").apply();
    }

    public void setPlayCmd(String playCmd) { put("playCmd", playCmd); }
    /** "1" plays the list in order. */
    public String getPlayMode() { return get("playMode", "1"); }
    public String getPUSH_PLAY_MODEL() { return get("pushPlayModel", "0"); }
    /** Volume on the 0 to 15 scale. */
    public int getCurVolume() { return sp.getInt("curVolume", 15); }
    public String getDecodeType() { return get("decodeType", "0"); }
    public int getVideoShowType() { return sp.getInt("videoShowType", 0); }
    public void setVideoShowType(int videoShowType) { sp.edit().putInt("videoShowType", videoShowType).apply(); }
    /** Picture rotation in degrees: 0, 90, 180 or 270. */
    public int getRotation() { return sp.getInt("rotation", 0); }
    public String getVideoWhirl() { return get("videoWhirl", "0"); }
    /** Milliseconds this clock runs behind the sync server's. */
    public String getTimeDiff() { return get("timeDiff", "0"); }
    public long getPowerOTime() { return sp.getLong("powerOnTime", 0); }
    public String getExpiredTime() { return get("expiredTime", ""); }
    /** "4" expiring soon, "5" expired, "6" on trial: the pay panel shows instead of the bind panel. */
    public String getExpiredStatus() { return get("expiredStatus", ""); }

    public String getScreenShotName() { return get("screenShotName", ""); }
    public String getAccessId() { return get("accessId", ""); }
    public String getAccessKeySecret() { return get("accessKeySecret", ""); }
    public String getBucket() { return get("bucket", ""); }
    public String getEndPoint() { return get("endPoint", ""); }
    public String getObjectKey() { return get("objectKey", ""); }
}
