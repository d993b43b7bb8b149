/*
 * Treats a tap on the back button or the top layout of the sweep-result screen as a press of back.
 */
package giant.activity;

import android.view.View;

import giant.jerryc.R;

class BackClickListener implements View.OnClickListener {
	final QrcodeSweepResultActivity activity;

	BackClickListener(QrcodeSweepResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		int viewId = view.getId();
		if ((viewId != R.id.backButton) && (viewId != R.id.topLayout)) {
			return;
		}
		activity.onBackPressed();
	}
}
