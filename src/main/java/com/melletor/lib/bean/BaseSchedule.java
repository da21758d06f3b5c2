package com.melletor.lib.bean;

/**
 * basebean 主要是 所有排期继承自此类
 */

public class BaseSchedule {
	/**
	 * Strings default to "" rather than null, so subclasses can compare them without null checks.
	 */
	private String endTime = "";
	private String scheId = "";
	private String startTime = "";
	/**
	 * Starts at 100; the setter stores any int unchanged.
	 */
	private int volume = 100;
	
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the scheId
	 */
	public String getScheId() {
		return scheId;
	}

	/**
	 * @param scheId the scheId to set
	 */
	public void setScheId(String scheId) {
		this.scheId = scheId;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	
}
