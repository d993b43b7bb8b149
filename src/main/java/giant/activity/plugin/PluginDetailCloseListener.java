/*
 * Close-button listener whose only effect, on any tap of the attached view, is dismissing the
 * plugin detail activity's popup.
 */
package giant.activity.plugin;

import android.view.View;

class PluginDetailCloseListener implements View.OnClickListener {
	final PluginDetailActivity activity;

	PluginDetailCloseListener(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissPopup();
	}
}
