/*
 * Cancel button handler for the uninstall popup. It forwards to the callback's onCancel and does
 * nothing when no callback was given.
 */
package giant.activity.plugin.manage;

import android.view.View;

final class UninstallCancelListener implements View.OnClickListener {
	final UninstallCallback callback;

	UninstallCancelListener(UninstallCallback callback) {
		this.callback = callback;
	}

	public void onClick(View v) {
		if (null != callback) {
			callback.onCancel();
		}
	}
}
