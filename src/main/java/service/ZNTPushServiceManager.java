/*
 * Sends one play record per call through HttpClient.updatePlayRecord, with the device id from
 * LocalDataEntity and the media's id and name as strings. A success is ignored, and a failure is
 * only printed, with no retry.
 */
package service;

import android.content.Context;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.ResponseBean;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.push.httpmodel.HttpCallback;
import com.melletor.push.httpmodel.HttpClient;

/**
 * Reports to the plan server each media the device plays: device, media and the time it started.
 */
public class ZNTPushServiceManager {

    private final Context mContext;

    public ZNTPushServiceManager(Context context) {
        mContext = context;
    }

    public void updatePlayRecord(MediaInfor media) {
        HttpClient.updatePlayRecord(LocalDataEntity.newInstance(mContext).getDeviceId(), String.valueOf(media.getMediaId()),
                String.valueOf(media.getMediaName()), new HttpCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean info) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The record is lost here; nothing queues it for a later send.
                        e.printStackTrace();
                    }
                });
    }
}
