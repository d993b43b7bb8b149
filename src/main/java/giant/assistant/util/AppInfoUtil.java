package giant.assistant.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用与系统信息，供日志收集使用。
 */
public class AppInfoUtil {

    public static JSONObject getPackageInfo(Activity activity) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", activity.getPackageName());
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getOsInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("release", Build.VERSION.RELEASE);
        json.put("sdk", Build.VERSION.SDK_INT);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        return json;
    }
}
