/*
 * Dialog button handler shown after an account is bound; depending on the user's page size, it
 * either moves on to the registration screen in add-bind-mobile mode or only closes the dialog.
 */
package giant.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import giant.model.UserItem;

class BindAccountDialogListener implements android.content.DialogInterface.OnClickListener {

	final BindAccountSuccessActivity activity;

	BindAccountDialogListener(BindAccountSuccessActivity bindAccountSuccessActivity) {

		activity = bindAccountSuccessActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		int pageSize = UserItem.getInstance().getPageSize();
		// A page size of exactly 1 skips the redirect and leaves the current screen open. Any
		// other value, such as 0 or 2, passes the account along and finishes this screen.
		if (pageSize != 1) {

			Intent birthdayIntent = new Intent(activity, GammRegisterActivity.class);
			Bundle birthdayBundle = new Bundle();
			birthdayBundle.putString("account", UserItem.getInstance().getAccount());
			birthdayBundle.putBoolean("add_bind_mobile", true);
			birthdayIntent.putExtras(birthdayBundle);
			activity.startActivity(birthdayIntent);
			activity.finish();

		}
		com.renritec.nocard.Logger.getInstance().log("BindAccountSuccessActivity\t ++++bindPhone===>" + pageSize);
		dialog.dismiss();
	}

}
