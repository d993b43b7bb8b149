// Stand-in for the JPush client SDK's download listener (cn.jpush.android.service.DownloadListener), which
// DownloadTask tells of its progress and end.
package cn.jpush.android.service;

interface DownloadListener {
	void onFinished(int status);

	void onProgress(long done, long total);

	void onDownloaded(String path, boolean existed);
}
