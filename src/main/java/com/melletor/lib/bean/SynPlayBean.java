/*
 * Holds one playback-sync message or device record: a command code, group and terminal ids, the
 * track's name and index, its seek position and duration, and timestamps. Two derived results come
 * from the timestamps and the current clock: lastUpdateTime decides whether the device counts as
 * online, and curTime gives how long ago the message was stamped.
 */
package com.melletor.lib.bean;

public class SynPlayBean {
    /**
     * Window in milliseconds, since it is compared with differences of System.currentTimeMillis();
     * 30000 is 30 seconds.
     */
    public static int CHECK_DEV_TIME = 30000;
    /**
     * Codes meant for cmdType; this class only stores them and never branches on them.
     */
    public static int CMD_INIT = 0;
    public static int CMD_INIT_RESPOSE = 1;
    public static int CMD_PLAY_FFINISH = 2;
    public static int CMD_PLAY_START = 3;
    public static int CMD_PLAY_PROGRESS = 4;
    public static int CMD_SYNC_PROCESS = 5;
    private int type = 0;
    private int cmdType = 0;
    private String groupId;
    private String terminalId;
    private String serverTerminalId;
    private String name ;
    private int index;
    private long seek ;
    private long duration;
    private boolean isNearFinish;
    private long powerOnTime;
    long curTime;
    private long lastUpdateTime;//checked time

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * A bean never stamped (lastUpdateTime zero or negative) counts as online. Otherwise it stays
     * online while the stamp is at most CHECK_DEV_TIME old: stamped at 1,000,000 and checked at
     * 1,030,000 is still online, while 1,030,001 is not.
     */
    public boolean isDevceOnline() {
        if(lastUpdateTime<=0){
            return true;
        }
        return System.currentTimeMillis() - lastUpdateTime <= CHECK_DEV_TIME;
    }



    public long getPowerOnTime() {
        return powerOnTime;
    }

    public void setPowerOnTime(long powerOnTime) {
        this.powerOnTime = powerOnTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getGroupId() {
        // Null is replaced by the empty string and stored, so callers never get null; a later
        // setGroupId(null) brings null back until the next read.
        if(groupId==null){
            groupId = "";
        }
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getServerTerminalId() {
        return serverTerminalId;
    }

    public void setServerTerminalId(String serverTerminalId) {
        this.serverTerminalId = serverTerminalId;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    /**
     * Milliseconds since curTime. If curTime was never set it stays 0, so this returns the whole
     * current epoch time, and a curTime taken from another device's clock can make the result
     * negative.
     */
    public long getDelayTime(){
        return System.currentTimeMillis()-curTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getSeek() {
        return seek;
    }

    public void setSeek(long seek) {
        this.seek = seek;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isNearFinish() {
        return isNearFinish;
    }

    public void setNearFinish(boolean nearFinish) {
        isNearFinish = nearFinish;
    }


}
