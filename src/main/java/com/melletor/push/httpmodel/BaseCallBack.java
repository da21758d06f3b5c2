/*
 * Base for typed OkHttp callbacks that adds a string lookup on a parsed JSON object.
 */
package com.melletor.push.httpmodel;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCallBack<T> extends Callback<T> {



    /**
     * Returns null when the object is null, the key is absent or reading the value throws a
     * JSONException.
     */
    public String getInfoFromJson(JSONObject jsonObjec, String INFO) {
        if (jsonObjec == null) {
            return null;
        }
        if (jsonObjec.has(INFO)) {
            try {
                return jsonObjec.getString(INFO);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
