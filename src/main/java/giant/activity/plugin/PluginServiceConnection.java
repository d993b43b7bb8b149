/*
 * Takes the download service from the bound binder. When the activity asked to install at once and
 * its plugin is known with a status other than 1, it starts the download and clears the request so
 * a later reconnect does not start it again.
 */
package giant.activity.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import giant.activity.plugin.task.PluginBinder;

class PluginServiceConnection implements ServiceConnection {
	final PluginDetailActivity activity;

	PluginServiceConnection(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		this.activity.downloadService = ((PluginBinder)iBinder).getService();
		if (this.activity.installAtOnce == 1
				&& this.activity.pluginInfo != null
				&& this.activity.pluginInfo.getStatus() != 1) {
			this.activity.startDownload();
			this.activity.installAtOnce = 0;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}
}
