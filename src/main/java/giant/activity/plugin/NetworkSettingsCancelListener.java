package giant.activity.plugin;

import android.view.View;

class NetworkSettingsCancelListener implements View.OnClickListener {
	final PluginDetailActivity activity;

	NetworkSettingsCancelListener(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissPopup();
	}
}
