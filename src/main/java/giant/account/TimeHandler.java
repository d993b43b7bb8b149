/*
 * Receives time-sync results on the looper that AdjustTimeHelper.handler is bound to, using the
 * context stored by AdjustTimeHelper.syncTime, which must have run first. Any message object is
 * shown as a toast. Message 10 with data also shows the success tip and saves the yearTime and
 * hourTime strings to default preferences.
 */
package giant.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import giant.utils.ToastUtils;

import giant.R;

final class TimeHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			ToastUtils.showText(AdjustTimeHelper.context, msg.obj.toString());
		}
		if (msg.what == 10) {
			Bundle data = msg.getData();
			if (data!=null) {
				String yearTime = data.getString("yearTime");
				String hourTime =  data.getString("hourTime");
				ToastUtils.showText(AdjustTimeHelper.context, AdjustTimeHelper.context.getText(R.string.tip_show_sync_time_success).toString());
				
				PreferenceManager.getDefaultSharedPreferences(AdjustTimeHelper.context).edit().putString("yearTime", yearTime).putString("hourTime", hourTime).commit();
			}
		}
	}
}
