/*
 * Reads a successful HTTP response as JSON and, when its result code field equals the success
 * value, returns the string under the info key; non-success codes, HTTP failures and malformed
 * JSON all end in null.
 */
package com.melletor.push.http.callback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册回调
 */
public abstract class RegisterCallBack extends BaseCallBack {


    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        if (response.isSuccessful()) {
            // The body can be consumed only once, so it is kept in json for parsing and logging.
            String json = response.body().string();

            try {
                Log.e("", "***************RegisterCallBack response-->" + json);
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.getInt(RESULT_OK) == RESULT_SUCCESS) {
                    return getInforFromJason(jsonObject, RESULT_INFO);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Log.e("", "***************error-->" + e.getMessage());
            }
        }
        return null;
    }


}
