/*
 * Models a server reply carrying an ad plan, whose DataBean holds parallel per-schedule lists that
 * are turned into AdPlanSchedule objects. getScheduleMaps and getAdPlanSchedules run the same
 * parse, which fills the flat list and the per-cycle-type map together, so either call prepares
 * the other. getAllAdvList reads only the already parsed list and asks each schedule to expand its
 * own semicolon-separated ads. isSuccess reports whether the reply's result code marks success
 * before its data is used.
 */
package com.melletor.lib.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdvPlanInfor {

    /**
     * data : {"id":349,"startDate":"20161228","endDate":"20161231","adUrls":"/mnt/sdcard/zmedia/玄关0.mp4;/mnt/sdcard/zmedia/玄关0.mp4;/mnt/sdcard/zmedia/玄关1.mp4","adinfoIds":"349;362;363","adinfoNames":"玄关0.mp4;玄关0.mp4;玄关1.mp4","cycleTypes":"0;1;2","startTimes":"00:08:00;00:06:00;00:07:00","endTimes":"23:58:00;00:07:00;00:08:00","scheIds":"239;241;240","musicNums":"0;0;0","playModels":"1;1;1","planModel":"0"}
     * message :
     * resultcode : 1
     */

    private DataBean data;
    private String message;
    private String resultcode;

    /**
     * Only the exact code "1" counts as success; null or any other value is failure.
     */
    public boolean isSuccess(){
        return resultcode != null && resultcode.equals("1");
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

    /**
     * Index i of every list field describes the same schedule entry, so the lists must stay
     * aligned in order and be at least as long as scheIds.
     */
    public static class DataBean {
        /**
         * id : 349
         * startDate : 20161228
         * endDate : 20161231
         * adUrls : /mnt/sdcard/zmedia/玄关0.mp4;/mnt/sdcard/zmedia/玄关0.mp4;/mnt/sdcard/zmedia/玄关1.mp4
         * adinfoIds : 349;362;363
         * adinfoNames : 玄关0.mp4;玄关0.mp4;玄关1.mp4
         * cycleTypes : 0;1;2
         * startTimes : 00:08:00;00:06:00;00:07:00
         * endTimes : 23:58:00;00:07:00;00:08:00
         * scheIds : 239;241;240
         * musicNums : 0;0;0
         * playModels : 1;1;1
         * planModel : 0
         */

        private int id;
        private String name;
        private String startDate;
        private String endDate;

        private String planModel;
        private List<String> adUrls;
        private List<String> adinfoIds;
        private List<String> adinfoNames;
        private List<String> cycleTypes;

        private List<String> startTimes;
        private List<String> endTimes;
        private List<String> scheIds;
        private List<String> musicNums;
        private List<String> playModels;


        // 总结 排期时间段
        private Map<String,ArrayList> scheduleMaps = new HashMap<>();

        /**
         * Keys are cycle type strings and each value holds the AdPlanSchedule objects of that
         * type; an empty map triggers a parse, which also rebuilds adPlanSchedules.
         */
        public Map<String, ArrayList> getScheduleMaps() {
            if(scheduleMaps == null || scheduleMaps.size() == 0)
                parsePlanSchedules();
            return scheduleMaps;
        }

        public void setScheduleMaps(Map<String, ArrayList> scheduleMaps) {
            this.scheduleMaps = scheduleMaps;
        }

        /**
         * Removes every key through the iterator and leaves adPlanSchedules untouched; the next
         * getScheduleMaps call finds the map empty and parses again.
         */
        public void clear(){
            if(scheduleMaps.size() <= 0)
                return;
            Iterator<String> it = scheduleMaps.keySet().iterator();
            while (it.hasNext()){
                try{
                    it.next();
                    // Each bucket goes once, empty or not.
                    it.remove();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        private ArrayList<AdPlanSchedule> adPlanSchedules = null;

        /**
         * Parses whenever the list is null or empty, so with no scheIds every call parses again
         * and returns an empty list.
         */
        public List<AdPlanSchedule> getAdPlanSchedules() {
            if(adPlanSchedules == null || adPlanSchedules.size() == 0)
                parsePlanSchedules();
            return adPlanSchedules;
        }

        private void parsePlanSchedules() {
            // Reuses the existing list object, so a reference a caller obtained earlier sees it
            // emptied and refilled.
            if(adPlanSchedules != null)
                adPlanSchedules.clear();
            else
                adPlanSchedules = new ArrayList<>();

            // With no cycle types only a bucket "0" is made, but the loop below still reads
            // getCycleTypes().get(i) for each scheId and throws if that list is shorter.
            if(getCycleTypes().size() == 0){// 如果为0 判断为日循环
                ArrayList<AdPlanSchedule> schedules = new ArrayList<>();
                scheduleMaps.put("0",schedules);
            } else {
                int size = getCycleTypes().size();
                // Creates one bucket per listed type before any entry is filed; a repeated type
                // just gets its bucket replaced by a fresh list, since nothing has been added yet.
                for(int i = 0;i < size;i++){
                    ArrayList<AdPlanSchedule> schedules = new ArrayList<>();
                    scheduleMaps.put(getCycleTypes().get(i),schedules);
                }
            }

            // With the sample reply, cycleTypes 0;1;2 and scheIds 239;241;240 give three buckets
            // with one entry each, scheId 241 landing in bucket "1".
            for(int i = 0;i < getScheIds().size();i++){
                final String realStartTime = getStartTimes().get(i);
                final String realEndTime = getEndTimes().get(i);
                final String realScheId = getScheIds().get(i);
                final String realCycleType = getCycleTypes().get(i);
                final String realAdUrl = getAdUrls().get(i);
                final String realAdinfoId = getAdinfoIds().get(i);
                final String realAdinfoName = getAdinfoNames().get(i);
                final String realMusic = getMusicNums().get(i);
                final String realPlayModel = getPlayModels().get(i);

                // Each entry goes both into its cycle-type bucket and into the flat list, so the
                // two views share the same objects.
                AdPlanSchedule planSchedule = new AdPlanSchedule();
                planSchedule.setStartTime(realStartTime);
                planSchedule.setEndTime(realEndTime);
                planSchedule.setScheId(realScheId);
                planSchedule.setCycleType(realCycleType);
                planSchedule.setAdUrl(realAdUrl);
                planSchedule.setAdinfoId(realAdinfoId);
                planSchedule.setAdinfoName(realAdinfoName);
                planSchedule.setMusicNum(realMusic);
                planSchedule.setPlayModel(realPlayModel);

                // 判断是日 周 月哪一种
                scheduleMaps.get(realCycleType).add(planSchedule);
                adPlanSchedules.add(planSchedule);

            }
        }


        /**
         * Returns null without parsing until getAdPlanSchedules or getScheduleMaps has filled the
         * flat list; otherwise it joins each schedule's expanded ads in schedule order, so a url
         * listed twice appears twice.
         */
        public List<MediaInfor> getAllAdvList() {
            List<MediaInfor> advAllList = new ArrayList<>();
            if(adPlanSchedules == null || adPlanSchedules.size() == 0)
                return null;

            for(int i = 0;i < adPlanSchedules.size();i++){
                AdPlanSchedule schedule = adPlanSchedules.get(i);
                advAllList .addAll(schedule.getAdvList());
            }
            return advAllList;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlanModel() {
            return planModel;
        }

        public void setPlanModel(String planModel) {
            this.planModel = planModel;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * This and the other list getters below replace a null field with an empty list, so the
         * parse never meets a null list, only a short one.
         */
        public List<String> getAdUrls() {
            if(adUrls == null)
                adUrls = new ArrayList<>();
            return adUrls;
        }

        public void setAdUrls(List<String> adUrls) {
            this.adUrls = adUrls;
        }

        public List<String> getAdinfoIds() {
            if(adinfoIds == null)
                adinfoIds = new ArrayList<>();
            return adinfoIds;
        }

        public void setAdinfoIds(List<String> adinfoIds) {
            this.adinfoIds = adinfoIds;
        }

        public List<String> getAdinfoNames() {
            if(adinfoNames == null)
                adinfoNames = new ArrayList<>();
            return adinfoNames;
        }

        public void setAdinfoNames(List<String> adinfoNames) {
            this.adinfoNames = adinfoNames;
        }

        public List<String> getCycleTypes() {
            if(cycleTypes == null)
                cycleTypes = new ArrayList<>();
            return cycleTypes;
        }

        public void setCycleTypes(List<String> cycleTypes) {
            this.cycleTypes = cycleTypes;
        }

        public List<String> getEndTimes() {
            if(endTimes == null)
                endTimes = new ArrayList<>();
            return endTimes;
        }

        public void setEndTimes(List<String> endTimes) {
            this.endTimes = endTimes;
        }

        public List<String> getMusicNums() {
            if(musicNums == null)
                musicNums = new ArrayList<>();
            return musicNums;
        }

        public void setMusicNums(List<String> musicNums) {
            this.musicNums = musicNums;
        }

        public List<String> getPlayModels() {
            if(playModels == null)
                playModels = new ArrayList<>();
            return playModels;
        }

        public void setPlayModels(List<String> playModels) {
            this.playModels = playModels;
        }

        public List<String> getScheIds() {
            if(scheIds == null)
                scheIds = new ArrayList<>();
            return scheIds;
        }

        public void setScheIds(List<String> scheIds) {
            this.scheIds = scheIds;
        }

        public List<String> getStartTimes() {
            if(startTimes == null)
                startTimes = new ArrayList<>();
            return startTimes;
        }

        public void setStartTimes(List<String> startTimes) {
            this.startTimes = startTimes;
        }
    }
}
