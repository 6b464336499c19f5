package brireria.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The registration id (JSON null when regid is null) with the device's id, model and Android
     * version; "" only if building the JSON throws.
     */
    public String getJsonData(String regid) {
        String responseMsg = "";
        try {
            JSONObject object = new JSONObject();
            object.put("regid", regid == null ? JSONObject.NULL : regid);
            object.put("device_id", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            object.put("model", Build.MODEL);
            object.put("version", Build.VERSION.RELEASE);
            responseMsg = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseMsg;
    }
}
