package com.melletor.lib.bean;

/**
 * One schedule of the older plan form (PlayPlanInfor): a weekday and time window, with the plan's
 * dates and id copied on when it becomes current.
 */
public class PlayPlanSchedule extends BaseSchedule {
    private String categoryId;
    private String cycleType;
    private String startDate;
    private String endDate;
    private String planId;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
