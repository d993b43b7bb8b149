/*
 * Hands a newly started download task back to whoever requested it.
 */
package giant.activity.plugin.task;

public interface DownloadTaskListener {
	public void onTaskReady(DownloadTask task);
}
