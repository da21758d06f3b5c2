/*
 * Groups AdPlanSchedule entries that share one cycle type into a single schedule list.
 */
package com.melletor.lib.bean;

import java.util.List;

/**
 * @des 本文件 整合排期，继承自BaseSchedule
 * 主要是根据cycleType的不同类型 将AdPlanSchedule归至 对应 cycleType
 */


public class AdPlanWeekSchedule extends BaseSchedule{
    private String cycleType;
    private List<AdPlanSchedule> schedules = null;
    
    /**
     * Empties the stored list in place, which also empties the list the caller passed to
     * setSchedules, then drops it so getSchedules returns null until it is set again.
     */
    public void clearData(){
        if(schedules != null && schedules.size() > 0)// 如果此时排期仍有数据 清空
            schedules.clear();
        schedules = null;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public List<AdPlanSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<AdPlanSchedule> schedules) {
        this.schedules = schedules;
    }

}
