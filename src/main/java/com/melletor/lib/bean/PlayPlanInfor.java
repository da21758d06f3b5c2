/*
 * Holds a response with a result code, a message and a nested plan record, and counts it as a
 * success only when the code is exactly the string "1". The nested record keeps each schedule's
 * start time, end time, cycle type, id, category id and volume in separate lists that share one
 * index. It turns them into PlayPlanSchedule objects the first time the schedule list is requested
 * while it is empty. Calling clear empties that built list, so the next getPlayPlanSchedules call
 * rebuilds it from whatever the lists hold then.
 */
package com.melletor.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class PlayPlanInfor {
    private String resultcode;

    /**
     * A null code gives false, and the comparison is exact, so values such as "01" or " 1" also
     * give false.
     */
    public boolean isSuccess() {
        return resultcode != null && resultcode.equals("1");
    }

    private String message;
    private DataBean data;


    public static class DataBean {
        private String startDate;
        private String endDate;
        private String planName;
        private List<String> startTimes;
        private List<String> endTimes;
        private List<String> cycleTypes;
        private List<String> scheIds;
        private List<String> categoryIds;
        private List<Integer> volumes;
        private int id;
        private int planType;

        /**
         * Built by parsePlanSchedules and stays null until the first getPlayPlanSchedules call.
         */
        private List<PlayPlanSchedule> playPlanSchedules = null;


        /**
         * Keeps the same list object and only empties it, which makes the next
         * getPlayPlanSchedules call parse again.
         */
        public void clear() {
            if (playPlanSchedules != null && playPlanSchedules.size() > 0) {
                playPlanSchedules.clear();
            }
        }

        /**
         * Parses whenever the built list is null or empty, so with no schedule ids every call
         * parses again and returns an empty list rather than null. The list returned is the
         * internal one, so changes made by callers change what later calls return.
         */
        public List<PlayPlanSchedule> getPlayPlanSchedules() {
            if (playPlanSchedules == null || playPlanSchedules.size() == 0) {
                parsePlanSchedules();
            }
            return playPlanSchedules;
        }


        /**
         * Makes one schedule per entry in scheIds, reading every other list at the same index. The
         * start time, end time, category id and cycle type lists must each hold at least as many
         * entries as scheIds. For example, three schedule ids with two start times makes get(2)
         * throw IndexOutOfBoundsException.
         */
        private void parsePlanSchedules() {
            if (playPlanSchedules != null) {
                playPlanSchedules.clear();
            } else {
                playPlanSchedules = new ArrayList<>();
            }
            int len = getScheIds().size();
            for (int i = 0; i < len; i++) {
                String startTime = getStartTimes().get(i);
                String endTime = getEndTimes().get(i);
                // An empty volumes list gives every schedule -1. A non-empty list must match
                // scheIds in length. A null element there throws NullPointerException when it is
                // unboxed.
                int volume = -1;
                if (getVolumes().size() > 0) {
                    volume = getVolumes().get(i);
                }
                String scheId = getScheIds().get(i);
                String categoryId = getCategoryIds().get(i);
                String cycleType = getCycleTypes().get(i);

                PlayPlanSchedule playPlanSchedule = new PlayPlanSchedule();
                playPlanSchedule.setCategoryId(categoryId);
                playPlanSchedule.setCycleType(cycleType);
                playPlanSchedule.setEndTime(endTime);
                playPlanSchedule.setScheId(scheId);
                playPlanSchedule.setStartTime(startTime);
                playPlanSchedule.setVolume(volume);

                playPlanSchedules.add(playPlanSchedule);
            }
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * Like the other list getters, this replaces a null field with a new empty list and stores
         * it. Callers therefore always get a non-null list, even after a setter was given null.
         */
        public List<String> getCategoryIds() {
            if (categoryIds == null) {
                categoryIds = new ArrayList<>();
            }
            return categoryIds;
        }

        public void setCategoryIds(List<String> categoryIds) {
            this.categoryIds = categoryIds;
        }

        public List<String> getCycleTypes() {
            if (cycleTypes == null) {
                cycleTypes = new ArrayList<>();
            }
            return cycleTypes;
        }

        public void setCycleTypes(List<String> cycleTypes) {
            this.cycleTypes = cycleTypes;
        }

        public List<String> getEndTimes() {
            if (endTimes == null) {
                endTimes = new ArrayList<>();
            }
            return endTimes;
        }

        public void setEndTimes(List<String> endTimes) {
            this.endTimes = endTimes;
        }

        public List<Integer> getVolumes() {
            if (volumes == null) {
                volumes = new ArrayList<>();
            }
            return volumes;
        }

        public void setVolumes(List<Integer> volumes) {
            this.volumes = volumes;
        }

        public List<String> getScheIds() {
            if (scheIds == null) {
                scheIds = new ArrayList<>();
            }
            return scheIds;
        }

        public void setScheIds(List<String> scheIds) {
            this.scheIds = scheIds;
        }

        public List<String> getStartTimes() {
            if (startTimes == null) {
                startTimes = new ArrayList<>();
            }
            return startTimes;
        }

        public void setStartTimes(List<String> startTimes) {
            this.startTimes = startTimes;
        }
    }
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

}
