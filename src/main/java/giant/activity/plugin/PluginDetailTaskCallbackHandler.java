package giant.activity.plugin;

import android.os.Handler;
import android.os.Message;

/**
 * Any message from a download task redraws the detail screen's buttons and progress.
 */
class PluginDetailTaskCallbackHandler extends Handler {
	final PluginDetailActivity activity;

	PluginDetailTaskCallbackHandler(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.refreshUi();
	}
}
