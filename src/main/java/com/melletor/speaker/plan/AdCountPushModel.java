/*
 * Keeps a list of ads and a threshold count. It hands the ads out in turn whenever the caller
 * reports that at least that many other media items have played.
 */
package com.melletor.speaker.plan;

import com.melletor.lib.bean.MediaInfor;

import java.util.ArrayList;
import java.util.List;

public class AdCountPushModel {

    private int pushNums = 0;
    private List<MediaInfor> pushMedias = new ArrayList<>();
    private int curIndex = 0;

    public int getPushNumsInt() {
        return pushNums;
    }

    /**
     * Old data is cleared first, so a null or empty list or a count of 0 leaves the model empty
     * and getPushMedia returns null. curIndex is kept and is wrapped on the next read.
     */
    public void setPushMedias(List<MediaInfor> medias, int nums) {
        clearData();
        if (medias == null || medias.size() == 0 || nums == 0) {
            return;
        }
        if (pushMedias == null) {
            pushMedias = new ArrayList<>();
        }
        pushNums = nums;
        pushMedias.addAll(medias);
    }

    public void clearData() {
        if (pushMedias != null && pushMedias.size() > 0) {
            pushMedias.clear();
            pushNums = 0;
        }
    }

    public MediaInfor getPushMedia(int mediaNums, boolean hasOtherMedia) {
        MediaInfor pushMedia = null;
        if (hasOtherMedia) {
            if (getPushNumsInt() == 0 || mediaNums == 0) {
                return pushMedia;
            }
            // With pushNums 3, a mediaNums of 2 yields null and a mediaNums of 3 yields the next
            // ad.
            if (mediaNums >= getPushNumsInt()) {
                if (pushMedias == null || pushMedias.size() == 0) {
                    return pushMedia;
                }

                if (curIndex >= pushMedias.size()) {
                    curIndex = 0;
                }
                // Advances only when an ad is handed out: with 3 medias, calls return 0, 1, 2, 0.
                pushMedia = pushMedias.get(curIndex);
                curIndex++;
            }
        }

        return pushMedia;
    }
}
