/*
 * Mixes push media into a playlist: once a list position reaches the pushNums threshold, each
 * request takes the next item from pushMedias in round-robin, with curIndex kept between calls.
 */
package com.melletor.lib.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * descripiton：内推列表策略
 */

public class CountInternalPushMediaBean {

    private String pushNums = "";
    private List<MediaInfor> pushMedias = new ArrayList<>();
    private int curIndex = 0;

    public String getPushNums() {
        return pushNums;
    }

    public void setPushNums(String pushNums) {
        this.pushNums = pushNums;
    }

    /**
     * Null or empty text gives 0; any non-numeric text makes parseInt throw NumberFormatException.
     */
    public int getPushNumsInt() {
        if (TextUtils.isEmpty(pushNums)) {
            return 0;
        }
        return Integer.parseInt(pushNums);
    }

    public List<MediaInfor> getPushMedias() {
        return pushMedias;
    }

    /**
     * Copies the given items into the bean's own list instead of keeping the argument, so later
     * changes to the caller's list are not seen here.
     */
    public void setPushMedias(List<MediaInfor> pushMedias) {
        if (this.pushMedias != null && this.pushMedias.size() > 0)
            this.pushMedias.clear();
        this.pushMedias.addAll(pushMedias);
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    // 列表位置达到pushNums后，循环取出下一个内推媒体
    public MediaInfor getPushMedia(int listPos){
    	if(getPushNumsInt() == 0 || listPos == 0)
    		return null;
        MediaInfor pushMedia = null;
        if(listPos >= getPushNumsInt()){

        	if(pushMedias == null || pushMedias.size() == 0)
        		return null;
            if(curIndex >= pushMedias.size())
                curIndex = 0;

        	pushMedia = pushMedias.get(curIndex);
        	curIndex += 1;
        }
        return pushMedia;
    }
}
