/*
 * Receives the download task once it is ready and stores it on the plugin detail activity,
 * replacing any task reference kept there before.
 */
package giant.activity.plugin;

import giant.activity.plugin.task.DownloadTask;
import giant.activity.plugin.task.DownloadTaskListener;

class PluginDetailTaskCallback implements DownloadTaskListener {
	final PluginDetailActivity activity;

	PluginDetailTaskCallback(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskReady(DownloadTask task) {
		this.activity.downloadTask = task;
	}
}
