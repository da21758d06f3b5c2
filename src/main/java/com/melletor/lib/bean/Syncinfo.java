/*
 * Mutable holder for a sync address and the current playback state. It stores an IP and port, a
 * terminal id and a time difference, along with the current media's duration, report time,
 * position, seek, name and id. Each field has a plain getter and setter, with no checks and no
 * derived values.
 */
package com.melletor.lib.bean;

public class Syncinfo {
    /**
     * Starts as an empty string rather than null, so getIp is non-null until setIp is given null.
     * The port defaults to 1818 when never set.
     */
    private String ip = "";
    private int port = 1818;
    /**
     * Kept as a String, unlike the numeric playback fields, and nothing here parses it.
     */
    private String diffTime;
    private String terminalId;
    /**
     * The playback fields default to 0 or null and change only through their setters. Nothing here
     * keeps them consistent with one another.
     */
    private int curDuration;
    private long curReportTime;
    private int curPlayPos;
    private long curPlaySeek;
    private String curPlayMediaName;
    private String curPlayMediaId;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getCurDuration() {
        return curDuration;
    }

    public void setCurDuration(int curDuration) {
        this.curDuration = curDuration;
    }

    public long getCurReportTime() {
        return curReportTime;
    }

    public void setCurReportTime(long curReportTime) {
        this.curReportTime = curReportTime;
    }

    public int getCurPlayPos() {
        return curPlayPos;
    }

    public void setCurPlayPos(int curPlayPos) {
        this.curPlayPos = curPlayPos;
    }

    public long getCurPlaySeek() {
        return curPlaySeek;
    }

    public void setCurPlaySeek(long curPlaySeek) {
        this.curPlaySeek = curPlaySeek;
    }

    public String getCurPlayMediaName() {
        return curPlayMediaName;
    }

    public void setCurPlayMediaName(String curPlayMediaName) {
        this.curPlayMediaName = curPlayMediaName;
    }

    public String getCurPlayMediaId() {
        return curPlayMediaId;
    }

    public void setCurPlayMediaId(String curPlayMediaId) {
        this.curPlayMediaId = curPlayMediaId;
    }
}
