/*
 * Routes clicks from the btn_back and btn_left views to OrderActivity.onBackPressed; both ids act
 * the same, and any other id does nothing.
 */
package giant.activity.usermanage;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final OrderActivity activity;

	BackClickListener(OrderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			activity.onBackPressed();
			break;
		case R.id.btn_left:
			activity.onBackPressed();
			break;
		}
	}
}
