/*
 * Starts a server time sync and keeps the context in a static field for TimeHandler's toasts.
 * Without a network it only shows a failure toast; otherwise TimeResponseCallback fills the
 * formatters and posts to the static handler.
 */
package giant.account;

import android.content.Context;
import android.os.Handler;

import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import giant.utils.ToastUtils;

import giant.R;

import java.text.SimpleDateFormat;

public class AdjustTimeHelper {
	static Context context;
	static Handler handler = new TimeHandler();
	static SimpleDateFormat yearFormat;
		static SimpleDateFormat hourFormat;
	
	public static void syncTime(Context context) {
		AdjustTimeHelper.context = context;
		if (NetworkUtil.isNetworkConnecting(context)) {
			String path = "http://api.example/common/init/time";
			AsyncHttp.get(path, new TimeResponseCallback());
		} else {
			ToastUtils.showToast(context, R.string.tip_network_failure);
		}
	}

}
