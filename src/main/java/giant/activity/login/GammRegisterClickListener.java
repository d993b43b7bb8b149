/*
 * Handles the registration screen's title button by deciding which screens to close and where the
 * user returns to.
 */
package giant.activity.login;

import android.content.Intent;
import android.view.View;

import giant.activity.MainTabActivity;
import giant.application.GammApplication;

class GammRegisterClickListener implements android.view.View.OnClickListener {

	final GammRegisterActivity activity;

	GammRegisterClickListener(GammRegisterActivity gammRegisterActivity) {

		activity = gammRegisterActivity;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.titleButton1) {

			Boolean isLogin = GammApplication.getInstance().isLoggedIn();

			if (activity.addBindMobile && isLogin == false) {// 在我的界面绑定手机，并且没有登录时返回，退回两步

				// Closing the two earlier screens is best effort: any exception is ignored, and
				// this screen still finishes.
				try {

					GammApplication.getInstance().finishActivity(NonAddictedIdentificationActivity.class);
					GammApplication.getInstance().finishActivity(AccountManageActivity.class);

				} catch (Exception e) {

				}

			}

			if (isLogin) {// 登录成功后返回

				Intent intent = new Intent(activity, MainTabActivity.class);
				intent.putExtra("current_tab_index", 1);
				activity.startActivity(intent);

			}
			// This screen finishes in every case; when the user is logged in, the main tab screen
			// on tab index 1 is started first.
			activity.finish();
		}
	}
}
