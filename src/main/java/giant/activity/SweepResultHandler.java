/*
 * Shows sweep outcomes on the main thread: any message text is toasted first, then message 29 also
 * shows the timeout string.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

import giant.jerryc.R;

class SweepResultHandler extends Handler {
	final QrcodeSweepResultActivity activity;

	SweepResultHandler(QrcodeSweepResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			String messageStr = msg.obj.toString();
			ToastUtils.showTextToast(activity, messageStr);
		}
		// Only 29 has extra behaviour; messages 0 and 18 stop after the text toast.
		switch (msg.what) {
		default:
			return;
		case 29:
			ToastUtils.showTextToast(activity, R.string.sweep_time_out);
			return;
		}
	}
}
