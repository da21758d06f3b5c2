/*
 * Parses a whole-plan JSON response with Gson, rebuilds the local media table from it and returns
 * the parsed object to the OkHttp callback. Each schedule's media items get that schedule's times
 * and cycle type plus the plan's dates and id, then go to DBMediaHelper. When the request URL ends
 * with the plan path, the raw JSON is also kept as a key/value record.
 */
package com.melletor.push.httpmodel;

import android.util.Log;

import com.google.gson.Gson;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.ResponseBean;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.push.db.DBMediaHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WholePlanCallBack<T> extends BaseCallBack<T> {

    /**
     * Gson target type; the result is cast to WholePlanInfo, so any other class makes the call
     * return null.
     */
    private Class<T> clazz;
    private Gson gson;

    protected String RESULT_INFO = "data";
    protected String RESULT_OK = "resultcode";

    public WholePlanCallBack(Class<T> clazz) {
        this.clazz = clazz;
        gson = new Gson();
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // Read once here; the same string is parsed and later handed to saveJsonToLocal.
            String json = response.body().string();
            WholePlanInfo info = (WholePlanInfo) gson.fromJson(json, clazz);

            String startdate = info.getData().getStartDate();
            String enddate = info.getData().getEndDate();
            String planId = info.getData().getId() + "";
            // Existing media rows are deleted before any schedule is inserted, so the table is
            // rebuilt from this plan instead of merged.
            DBMediaHelper.getInstance().deleteAllMedias();
            List<WholePlanInfo.Sches> sches = info.getData().getSches();

            for (int j = 0; j < sches.size(); j++) {
                if (sches != null) {
                    WholePlanInfo.Sches sche = sches.get(j);

                    String scheId = sche.getScheId();
                    String cycleType = sche.getCycleType();
                    String starttime = sche.getStartTime();
                    String endtime = sche.getEndTime();

                    List<MediaInfor> tempMedias = sche.getMusics();
                    List<MediaInfor> medias = new ArrayList<>();

                    // A schedule without music is logged and skipped.
                    if (tempMedias != null) {
                        for (int i = 0; i < tempMedias.size(); i++) {
                            MediaInfor media = tempMedias.get(i);
                            // set the time for playing
                            media.setStartPlayTime(starttime);
                            media.setEndPlayTime(endtime);
                            media.setStartPlayDate(startdate);
                            media.setEndPlayDate(enddate);
                            media.setPlayWeek(cycleType);
                            media.setPlan_id(planId);
                            media.setSche_id(scheId);
                            media.setMedia_id(media.getMediaId());
                            medias.add(media);
                        }

                        DBMediaHelper.getInstance().addMedias(medias);
                        tempMedias.clear();
                        medias.clear();
                    } else {
                        Log.e("", "tempMedias is null!");
                    }
                } else {
                    Log.e("", "sches is null!");
                }
            }
            // Reached only after every schedule has been stored.
            saveJsonToLocal(response, json);

            return (T) info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike getInfoFromJson, returns an empty string rather than null for a null object or key, a
     * missing key or a JSON error, and also turns the text "null" into an empty string.
     */
    protected String getInforFromJason(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return "";
        }
        if (jsonObject.has(key)) {
            try {
                String information = jsonObject.getString(key);
                information = information.equals("null") ? "" : information;
                return information;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }

    /**
     * Before saving, clears the earlier record under the plan key so the new JSON replaces it;
     * errors are only printed.
     */
    private void saveJsonToLocal(Response response, String info){
        try{
            String url = response.request().url().url().toString();
            // save whole plan json to local
            if (url.endsWith("/api/terminal/planwholejson")){
                ResponseBean responseBean = new ResponseBean();
                responseBean.setKey("/api/terminal/planwholejson");
                responseBean.setValue(info);
                DBMediaHelper.getInstance().clearLocalPlanInfo("/api/terminal/planwholejson");
                DBMediaHelper.getInstance().addResponseInfo(responseBean);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
