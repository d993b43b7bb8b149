package giant.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.update2.UpdateDialog;
import giant.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Checks for a newer version of the app: asks the server for the latest release
 * ({version, notes, url}), compares it with the installed version name, and says the app is up to
 * date or offers the newer version with its notes (its download goes through UpdateDialog). The
 * caller's handler gets what 0 when the check is over, what 16 when the server could not be reached.
 */
public class UpdateManager {
    private static final String URL = "http://service.helper.example/common/help/version";
    private final Context context;
    private final Handler handler;

    public UpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void checkForUpdate() {
        final String current = currentVersion();
        AsyncHttp.get(URL + "?os=android&_version=" + current, new Callback() {
            public void onSuccess(final String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        showResult(current, result);
                        handler.sendEmptyMessage(0);
                    }
                });
            }

            public void onError(Exception e) {
                Logger.logWarning("UpdateManager", "version check failed:" + e);
                handler.sendEmptyMessage(16);
            }
        });
    }

    private void showResult(String current, String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") != 0) {
                ToastUtils.showTextToast(context, json.optString("strInfo"));
                return;
            }
            JSONObject latest = new JSONObject(json.getString("dataObject"));
            final String version = latest.getString("version");
            if (compare(version, current) <= 0) {
                ToastUtils.showTextToast(context, "已是最新版本");
                return;
            }
            final String url = latest.getString("url");
            new AlertDialog.Builder(context).setTitle("发现新版本 " + version).setMessage(latest.optString("notes"))
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new UpdateDialog((Activity) context, url, "gamm_" + version).download();
                        }
                    }).setNegativeButton("以后再说", null).show();
        } catch (Exception e) {
            Logger.logWarning("UpdateManager", "bad version reply:" + e);
        }
    }

    private String currentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted version names part by part as numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
