/*
 * Closes the order list screen with finish on any click of the view it is attached to.
 */
package giant.activity.usermanage;

import android.view.View;

class OrderV2BackClickListener implements View.OnClickListener {
	final OrderV2ListActivity activity;

	OrderV2BackClickListener(OrderV2ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
