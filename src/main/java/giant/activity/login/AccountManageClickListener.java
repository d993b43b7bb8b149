/*
 * Routes clicks on the account-management screen: either add-account control opens the login
 * screen on top of this one, and the back control finishes the activity.
 */
package giant.activity.login;

import android.content.Intent;
import android.view.View;

class AccountManageClickListener implements android.view.View.OnClickListener {

	final AccountManageActivity activity;

	AccountManageClickListener(AccountManageActivity accountManageActivity) {

		activity = accountManageActivity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_account_btn || id == R.id.add_account_tip) {

			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else if (id == R.id.account_manage_back) {
			activity.finish();
		}

	}

}
