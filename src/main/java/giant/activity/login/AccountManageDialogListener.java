/*
 * Dialog button handler that dismisses the activity's progress dialog when one exists and then the
 * clicked dialog, whichever button was pressed.
 */
package giant.activity.login;

import android.content.DialogInterface;

class AccountManageDialogListener implements DialogInterface.OnClickListener {

	final AccountManageActivity activity;

	AccountManageDialogListener(AccountManageActivity accountManageActivity) {

		activity = accountManageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		dialog.dismiss();

	}
}
