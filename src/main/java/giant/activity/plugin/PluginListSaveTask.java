/*
 * Writes the fragment's full plugin list to the local plugin database on a background thread; it
 * returns null and has no completion step.
 */
package giant.activity.plugin;

import android.os.AsyncTask;

import giant.plugindb.PluginInfoStore;

class PluginListSaveTask extends AsyncTask<String, String, String> {
	final GameListFragment fragment;

	PluginListSaveTask(GameListFragment fragment) {
		this.fragment = fragment;
	}

	protected String savePluginList(String... args) {
		PluginInfoStore.savePluginInfoList(this.fragment.allPlugins);
		return null;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.savePluginList(params);
	}
}
