/*
 * Sends the terminal's form POSTs (plans, current music, albums and their tracks, screen capture,
 * play records, play sync) and hands each answer to the caller's HttpCallback. Every request is
 * built by post from the stored host plus a path constant or literal. The whole plan is read by
 * WholePlanCallBack; every other request uses JsonCallBack, which parses the body in
 * parseNetworkResponse and then forwards the result to onSuccess or the exception to onFail. Only
 * getCurAdPlanData passes a save key, so the ad plan is the only answer this class writes to
 * DBMediaHelper.
 */
package com.melletor.push.httpmodel;

import com.google.gson.Gson;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.ResponseBean;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.push.db.DBMediaHelper;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The server's requests: form POSTs to the address in the setting "host" (e.g.
 * http://127.0.0.1:8090). Each answer is read into the type its HttpCallback names and handed to
 * it on the main thread; any failure goes to onFail.
 */
public class HttpClient {

    public static final String PLAN_WHOLE = "/api/terminal/planwholejson";
    /**
     * Also the key the ad plan's answer is stored under, so the cleared row and the added row
     * share this string.
     */
    public static final String AD_PLAN = "/api/terminal/adplan";

    private static PostFormBuilder post(String path) {
        return OkHttpUtils.post().url(LocalDataEntity.newInstance(MyApplication.getContext()).getHost() + path);
    }

    /**
     * The whole music plan; WholePlanCallBack stores its media rows and the answer.
     */
    public static void getCurPlanData(String planId, final HttpCallback<WholePlanInfo> callback) {
        post(PLAN_WHOLE).addParams("planId", planId).build().execute(new WholePlanCallBack<WholePlanInfo>(WholePlanInfo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(WholePlanInfo response, int id) {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * The ad plan; a successful answer is stored under its path for offline use.
     */
    public static void getCurAdPlanData(String planId, HttpCallback<AdvPlanInfor> callback) {
        post(AD_PLAN).addParams("planId", planId).build().execute(new JsonCallBack<>(AD_PLAN, callback));
    }

    public static <T> void getCurPlayMusics(String terminalId, HttpCallback<T> callback) {
        post("/api/terminal/curmusics").addParams("terminalId", terminalId).build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void getVodAlbums(String terminalId, String page, String rows, HttpCallback<T> callback) {
        post("/api/terminal/albums").addParams("terminalId", terminalId).addParams("page", page).addParams("rows", rows)
                .build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void getAlbumMusics(String albumId, String page, String rows, HttpCallback<T> callback) {
        post("/api/terminal/albummusics").addParams("albumId", albumId).addParams("page", page).addParams("rows", rows)
                .build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void screenCapture(String terminalId, String url, HttpCallback<T> callback) {
        post("/api/terminal/screencapture").addParams("terminalId", terminalId).addParams("url", url)
                .build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void screenCaptureReset(String terminalId, HttpCallback<T> callback) {
        post("/api/terminal/screencapturereset").addParams("terminalId", terminalId).build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void updatePlayRecord(String terminalId, String mediaId, String mediaName, HttpCallback<T> callback) {
        // playTime is this device's clock when the request is built, in ms since 1970 as decimal
        // text, not the moment the media started.
        post("/api/terminal/playrecord").addParams("terminalId", terminalId).addParams("mediaId", mediaId)
                .addParams("mediaName", mediaName).addParams("playTime", String.valueOf(System.currentTimeMillis()))
                .build().execute(new JsonCallBack<>(null, callback));
    }

    public static <T> void synTerminalPlay(String terminalId, String syncinfo, HttpCallback<T> callback) {
        post("/api/terminal/synplay").addParams("terminalId", terminalId).addParams("syncinfo", syncinfo)
                .build().execute(new JsonCallBack<>(null, callback));
    }

    /**
     * Reads the answer with Gson into the type argument of the callback's class (callers pass
     * anonymous HttpCallback subclasses). With a saveKey, an answer whose resultcode is "1" replaces
     * the one stored under that key.
     */
    private static class JsonCallBack<T> extends BaseCallBack<T> {
        private final String saveKey;
        private final HttpCallback<T> callback;

        JsonCallBack(String saveKey, HttpCallback<T> callback) {
            this.saveKey = saveKey;
            this.callback = callback;
        }

        @Override
        public T parseNetworkResponse(Response response, int id) throws Exception {
            // The body can be read only once, so this one string feeds both Gson and the
            // JSONObject below.
            String json = response.body().string();
            // Needs the callback's direct superclass to be parameterized. With new
            // HttpCallback<AlbumInfo>(){...}, the superclass is HttpCallback<AlbumInfo> and index
            // 0 gives AlbumInfo. A callback class that is not such a subclass makes this cast
            // throw, and no answer is parsed.
            Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T info = new Gson().fromJson(json, type);
            // The && keeps the second JSON parse to saving calls. The resultcode is compared as
            // text, so only exactly "1" is stored. A body that is not a JSON object makes new
            // JSONObject throw.
            if (saveKey != null && "1".equals(getInfoFromJson(new JSONObject(json), "resultcode"))) {
                ResponseBean responseBean = new ResponseBean();
                responseBean.setKey(saveKey);
                responseBean.setValue(json);
                // The old row is cleared first so the key keeps only the newest successful answer.
                DBMediaHelper.getInstance().clearLocalPlanInfo(saveKey);
                DBMediaHelper.getInstance().addResponseInfo(responseBean);
            }
            // The parsed object is returned whether or not it was stored, and becomes the argument
            // of onResponse.
            return info;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            callback.onFail(e);
        }

        @Override
        public void onResponse(T response, int id) {
            callback.onSuccess(response);
        }
    }
}
