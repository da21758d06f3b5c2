package com.melletor.lib.bean;

import java.util.List;

/**
 * The whole music plan, answer of /api/terminal/planwholejson: the plan's dates and its schedules,
 * each with its weekday, time window, volume and tracks.
 */
public class WholePlanInfo {
    private String resultcode;
    private String message;
    private DataBean data;

    /**
     * Only the exact string "1" counts as success.
     */
    public boolean isSuccess() {
        return resultcode != null && resultcode.equals("1");
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String planName;
        private String startDate;
        private String endDate;
        /**
         * Bytes the plan's media need, as text; empty when the server does not say.
         */
        private String fileSize;
        private List<Sches> sches;

        /**
         * Drops the schedules; a plan whose task was closed is not scheduled again.
         */
        public void clear() {
            if (sches != null) {
                sches.clear();
            }
        }

        public int getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getFileSize() {
            return fileSize;
        }

        public List<Sches> getSches() {
            return sches;
        }
    }

    /**
     * One schedule. cycleType "0" or empty is every day, else the weekday (Monday 1 ... Sunday 7);
     * times are "HH:mm:ss". The plan's dates and id are copied on when it becomes current.
     */
    public static class Sches {
        private String scheId;
        private String cycleType;
        private String startTime;
        private String endTime;
        private String volume;
        private String startDate;
        private String endDate;
        private String planId;
        private List<MediaInfor> musics;

        public String getScheId() {
            return scheId;
        }

        public String getCycleType() {
            return cycleType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        /**
         * The volume as a number; 100 when it is missing or not a number.
         */
        public int getVolumeInt() {
            try {
                return Integer.parseInt(volume);
            } catch (Exception e) {
                return 100;
            }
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

        public List<MediaInfor> getMusics() {
            return musics;
        }
    }
}
