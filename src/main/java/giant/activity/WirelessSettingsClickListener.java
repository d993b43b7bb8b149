/*
 * Opens the system wireless settings screen for a result with request code 1, which the recommend
 * screen gets back in its result callback when the user returns.
 */
package giant.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsClickListener implements OnClickListener {
	final AppRecommendActivity activity;
	WirelessSettingsClickListener(AppRecommendActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivityForResult(intent, 1);
	}
}
