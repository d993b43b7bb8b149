/*
 * Binder that lets a bound client get the download service instance directly.
 */
package giant.activity.plugin.task;

import android.os.Binder;

public class PluginBinder extends Binder {
	final PluginDownloadService service;

	public PluginBinder(PluginDownloadService service) {
		this.service = service;
	}

	public PluginDownloadService getService() {
		return service;
	}
}
