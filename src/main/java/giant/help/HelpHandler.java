/*
 * Runs on the activity's callbackHandler. A message that carries an object is shown as a toast of
 * its text, and the codes 29 and 33 reset the activity's login or serial-number state.
 */
package giant.help;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import giant.activity.R;

class HelpHandler extends Handler{
	HelpHandler(HelpActivity activity) {
		this.activity=activity;
	}
	final HelpActivity activity;
	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		// Error messages built from strInfo carry what 0, so they produce only the toast.
		if(msg!=null&&msg.obj!=null){
			String info = msg.obj.toString();
			ToastUtils.show(activity, info);
		}
		Logger.logInfo("HelpActivity++++++++++++++++++++++", "msg .what"+msg.what);
		switch (msg.what) {
		case 29: // device info request failed
			activity.showDialog(R.string.device_info_failed_title,R.string.device_info_failed_message, R.string.dialog_cancel);
			// This undoes what DeviceInfoCallback set when it received a udid.
			activity.prefs.edit().putBoolean("hasLogined", false).commit();
			activity.initialized=false;
			break;
		case 33: // sn request failed
			activity.prefs.edit().putBoolean("has_sn", false).commit();
			activity.initialized=false;
			break;
		default:
			break;
		}
	};
}
