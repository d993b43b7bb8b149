/*
 * Forwards a dialog button click to a NegativeCallback; DialogHelper creates it only for a
 * non-null callback, so there is no null check.
 */
package giant.view;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	final NegativeCallback callback;

	NegativeClickListener(NegativeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onNegative();
	}

}
