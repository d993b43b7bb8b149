package giant.activity.plugin;

import android.os.AsyncTask;

import giant.activity.plugin.manage.PluginFileHelper;
import giant.model.plugin.PluginInfo;

/**
 * Drops the stored download record of the cancelled plugin off the main thread.
 */
class PluginCacheClearTask extends AsyncTask<String, String, String> {
	final PluginDetailActivity activity;
	final PluginInfo pluginInfo;

	PluginCacheClearTask(PluginDetailActivity activity) {
		this.activity = activity;
		this.pluginInfo = activity.pluginInfo;
	}

	@Override
	protected String doInBackground(String... params) {
		if(this.pluginInfo != null) {
			PluginFileHelper.removeDownload(this.pluginInfo.getPackageName(), this.pluginInfo.getVersion());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		this.activity.refreshUi(); // the record is gone only now
	}
}
