/*
 * Click listener for the sender screen that finishes the activity when the close button is clicked
 * and ignores every other id.
 */
package giant.activity.more;

import android.view.View;

class SenderClickListener implements View.OnClickListener {

	final ShieldedSenderActivity activity;

	SenderClickListener(ShieldedSenderActivity activity1) {
		this.activity = activity1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_button :
				activity.finish();
				break;
		}
	}
}
