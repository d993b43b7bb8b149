/*
 * Dialog button handler that opens the system wireless settings through startActivityForResult
 * with request code 1, whichever button was pressed.
 */
package giant.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {

	final AccountManageActivity activity;

	WirelessSettingsDialogListener(AccountManageActivity accountManageActivity) {

		activity = accountManageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent intent2 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivityForResult(intent2, 1);

	}
}
