// Stand-in for the JPush client SDK's download failure (cn.jpush.android.DownloadException).
package cn.jpush.android;

public class DownloadException extends Exception {
	public DownloadException(String message) {
		super(message);
	}
}
