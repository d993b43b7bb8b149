/*
 * Forwards a dialog button click to a PositiveCallback and skips the call when it is null, since
 * DialogHelper adds this button even without one.
 */
package giant.view;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final PositiveCallback callback;

	PositiveClickListener(PositiveCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null){
			callback.onPositive();
		}
	}

}
