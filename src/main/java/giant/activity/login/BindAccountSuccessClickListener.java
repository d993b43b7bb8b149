/*
 * Handles the success screen's go-to-center control by opening the main tab screen on tab index 1
 * and finishing this screen. Clicks from any other view do nothing.
 */
package giant.activity.login;

import android.content.Intent;
import android.view.View;

import giant.activity.MainTabActivity;

class BindAccountSuccessClickListener implements android.view.View.OnClickListener {

	final BindAccountSuccessActivity activity;

	BindAccountSuccessClickListener(BindAccountSuccessActivity bindAccountSuccessActivity) {

		activity = bindAccountSuccessActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.gotocenter: {

				Intent intent = new Intent(activity, MainTabActivity.class);
				intent.putExtra("current_tab_index", 1);
				activity.startActivity(intent);
				activity.finish();
				break;
			}
		}

	}

}
