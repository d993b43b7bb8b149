/*
 * Click handler for the plugin detail screen that dismisses the activity's popup on any tap of its
 * view.
 */
package giant.activity.plugin;

import android.view.View;

class PluginDetailClickListener implements View.OnClickListener {
	final PluginDetailActivity activity;

	PluginDetailClickListener(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissPopup();
	}
}
