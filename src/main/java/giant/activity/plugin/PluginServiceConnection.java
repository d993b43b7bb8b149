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
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}
}
