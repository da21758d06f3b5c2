package service;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.push.entity.LocalDataEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports to the plan server each media the device plays: device, media and the time it started.
 */
public class ZNTPushServiceManager {

    private final Context mContext;
    private final OkHttpClient client = new OkHttpClient();

    public ZNTPushServiceManager(Context context) {
        mContext = context;
    }

    public void updatePlayRecord(MediaInfor media) {
        LocalDataEntity settings = LocalDataEntity.newInstance(mContext);
        if (TextUtils.isEmpty(settings.getHost())) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("terminalId", settings.getDeviceId())
                .add("mediaId", String.valueOf(media.getMediaId()))
                .add("mediaName", String.valueOf(media.getMediaName()))
                .add("playTime", String.valueOf(System.currentTimeMillis()))
                .build();
        Request request = new Request.Builder().url(settings.getHost() + "/api/terminal/playrecord").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
