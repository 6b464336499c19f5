/*
 * Builds a fixed JSON envelope string holding one empty object in an array under the key data,
 * giving {"data":[{}]}.
 */
package brireria.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateJson {
    Context context;

    public CreateJson(Context context) {
        this.context = context;
    }

    /**
     * Always produces the same text; if a JSONException is thrown, the caller gets an empty string
     * instead.
     */
    public String createJson() {

        JSONObject object = null;
        JSONObject responseObject = null;
        String responseMsg = "";
        JSONArray array = null;
        try {
            object = new JSONObject();
            array = new JSONArray();
            array.put(object);
            responseObject = new JSONObject();
            responseObject.put("data", array);
            responseMsg = responseObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMsg;
    }
}
