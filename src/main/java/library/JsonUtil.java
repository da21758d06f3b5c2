/*
 * Puts a value into a JSON object, silently discarding any JSONException.
 */
package library;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static <T> void putJson(JSONObject json,String key,T value){
		
		  try {
			json.put(key, value);
		} catch (JSONException e) { }
		
	}
	
}
