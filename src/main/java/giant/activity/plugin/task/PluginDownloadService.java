/*
 * Bound service that starts plugin downloads. addDownload keeps only the newest request and calls
 * startDownload, which launches a DownloadTask for it unless the running flag is set. The task's
 * DownloadCallback clears that flag when the task ends. Cancelling, including from onDestroy, only
 * asks the current task to stop.
 */
package giant.activity.plugin.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


import giant.model.plugin.PluginInfo;

import java.util.ArrayList;

public class PluginDownloadService extends Service {

	private PluginBinder binder;
	private ArrayList pendingInfos = new ArrayList();
	public DownloadTask downloadTask;
	/**
	 * Checked before launching; cleared by DownloadCallback.onStateChanged when a task finishes.
	 */
	boolean running = false;
	private DownloadTaskListener listener;

	public void startDownload() {

		if (!running) {

			PluginInfo bean = (PluginInfo) pendingInfos.get(0);

			downloadTask = new DownloadTask(this, bean,
					new DownloadCallback(this));

			downloadTask.execute(new String[0]);

			// Runs after execute, so the listener gets a task that has already started;
			// addDownload must have set listener first.
			listener.onTaskReady(downloadTask);
		}
	}

	public void addDownload(PluginInfo info, DownloadTaskListener subListener) {
		// Only the latest requested plugin is kept in the queue
		if (pendingInfos != null && pendingInfos.size() > 0) {
			pendingInfos.clear();
		}
		pendingInfos.add(info);
		com.renritec.nocard.Logger.getInstance().log(
				"+++++++++++PluginDownloadService+++"
						+ pendingInfos.size());
		listener = subListener;
		if (!running && (pendingInfos.size() > 0)) {
			startDownload();
		}

	}

	public void reset() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pendingInfos = new ArrayList();
		binder = new PluginBinder(this);
	}

	@Override
	public void onDestroy() {
		cancelDownload();
		super.onDestroy();
		pendingInfos = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.setRunning(false);
		}
	}
}
