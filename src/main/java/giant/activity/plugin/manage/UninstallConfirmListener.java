/*
 * Confirm button handler for the uninstall popup. It unregisters the plugin's pid first, so the
 * installed set is already refreshed when the callback's onConfirm runs. A null callback is
 * skipped.
 */
package giant.activity.plugin.manage;

import android.view.View;

import giant.model.plugin.PluginInfo;

final class UninstallConfirmListener implements View.OnClickListener {
	final PluginInfo plugin;
	final UninstallCallback callback;

	UninstallConfirmListener(PluginInfo plugin, UninstallCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	public void onClick(View v) {
		
		PluginUninstaller.unregisterPlugin(plugin);
		
		if (null != callback) {
			callback.onConfirm();
		}
	}
}
