/*
 * Dialog button listener for the account tab screen; whichever button is pressed, it only
 * dismisses the dialog that raised the click.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class AccountTabDismissListener implements DialogInterface.OnClickListener{
	final AccountTabActivity activity;
	AccountTabDismissListener(AccountTabActivity act){
		activity=act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
	}
}
