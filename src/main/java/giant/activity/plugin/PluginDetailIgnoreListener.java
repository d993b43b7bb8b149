/*
 * Assistant event listener for the plugin detail screen that keeps the activity but ignores every
 * result passed to it.
 */
package giant.activity.plugin;

import giant.assistant.listener.AssistantEventListener;

class PluginDetailIgnoreListener implements AssistantEventListener {
	final PluginDetailActivity activity;

	PluginDetailIgnoreListener(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data) {
	}
}
