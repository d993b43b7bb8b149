/*
 * Callback contract for a download's final state and its percent progress.
 */
package giant.activity.plugin.task;

public interface DownloadListener {
	public void onStateChanged(int state);

	public void onProgress(Integer progress, int state);
}
