/*
 * Relays a finished download to its service by clearing the service's running flag; progress
 * reports are ignored.
 */
package giant.activity.plugin.task;

class DownloadCallback implements DownloadListener {

	final PluginDownloadService service;

	DownloadCallback(PluginDownloadService service) {
		this.service = service;
	}

	@Override
	public void onProgress(Integer progress, int state) {

	}

	@Override
	public void onStateChanged(int state) {
		service.running = false;
	}
}
