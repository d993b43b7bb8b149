package giant.activity.plugin;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * "联网设置" popup's confirm button: opens the system's wireless settings.
 */
class ButtonClickListener implements View.OnClickListener {
	final PluginDetailActivity activity;

	ButtonClickListener(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissPopup();
		this.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
