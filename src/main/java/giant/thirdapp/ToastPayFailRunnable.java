/*
 * Shows a payment failure as a long toast and then as a one-button popup whose button resends the
 * pay result through RetryClickListener, which reads this runnable's payType and activity.
 */
package giant.thirdapp;

import android.widget.Toast;

class ToastPayFailRunnable implements Runnable {
	ToastPayFailRunnable(final OpenPointPayActivity activity, String message, int payType) {
		this.activity = activity;
		this.message = message;
		this.payType = payType;
	}

	public void run() {
		Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();

		this.activity.showSingleButtonPopup("\u652f\u4ed8\u5931\u8d25",this.message,
				new RetryClickListener(this));
	}

	final OpenPointPayActivity activity;
	final int payType;
	final String message;
}
