/*
 * Holds one ad schedule entry whose url, id and name fields each carry several semicolon-separated
 * values, and expands them into MediaInfor items on demand. getAdvList parses lazily and keeps the
 * result in advList, so later changes through the setters are not seen until that list is empty
 * again.
 */
package com.melletor.lib.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * descripiton：广告排期，继承自BaseSchedule
 */

public class AdPlanSchedule extends BaseSchedule{
    private String adUrl;
    private String adinfoId;
    private String adinfoName;
    private String cycleType;
    private String musicNum;
    private String playModel;

    // adUrl=1;2;3;4&adinfoId=1;2;3;4&adinfoName=1;2;3;4 这种是三个一一对应
    private List<MediaInfor> advList = new ArrayList<>();

    /**
     * Re-parses only when the cached list is null or empty; once it is filled, the same list
     * instance is returned on every call.
     */
    public List<MediaInfor> getAdvList(){
        if(advList == null || advList.size() == 0)
           parseAdvList();
        return advList;
    }

    /**
     * Pairs values by position: adUrl "a;b", adinfoName "x;y" and adinfoId "1;2" give two items,
     * (a,x,1) and (b,y,2). adUrl, adinfoName and adinfoId must be non-null, and names and ids need
     * at least as many parts as urls, or the split or get calls throw.
     */
    private void parseAdvList() {
        if(advList == null)
            advList = new ArrayList<>();
        if (advList != null && advList.size() > 0)
            advList.clear();
        
        // 解析广告的字段 也是分号; 分割
        List<String> adUrls = Arrays.asList(adUrl.split(";"));
        List<String> adinfoNames = Arrays.asList(adinfoName.split(";"));
        List<String> adinfoIds = Arrays.asList(adinfoId.split(";"));

        // The url parts set the count, so extra names or ids are ignored.
        for(int i = 0;i < adUrls.size();i++){
            MediaInfor mediaInfo = new MediaInfor();
            final String realUrl = adUrls.get(i);
            final String realName = adinfoNames.get(i);
            final String realId = adinfoIds.get(i);
            mediaInfo.setMediaUrl(realUrl);
            mediaInfo.setMediaName(realName);
            mediaInfo.setMediaId(realId);
            advList.add(mediaInfo);
        }
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdinfoId() {
        return adinfoId;
    }

    public void setAdinfoId(String adinfoId) {
        this.adinfoId = adinfoId;
    }

    public String getAdinfoName() {
        return adinfoName;
    }

    public void setAdinfoName(String adinfoName) {
        this.adinfoName = adinfoName;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public String getPlayModel() {
        return playModel;
    }

    public void setPlayModel(String playModel) {
        this.playModel = playModel;
    }
}
