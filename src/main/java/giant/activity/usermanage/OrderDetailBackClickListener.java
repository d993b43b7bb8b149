/*
 * Passes a click on the title bar's back button to onBackPressed; a click from any other view id
 * does nothing.
 */
package giant.activity.usermanage;

import android.view.View;

class OrderDetailBackClickListener implements View.OnClickListener {

	final OrderDetailActivity activity;

	OrderDetailBackClickListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_login_btn_back:
			activity.onBackPressed();
			break;
		}
	}
}
