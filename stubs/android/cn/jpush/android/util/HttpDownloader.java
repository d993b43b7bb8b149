// Stand-in for the JPush client SDK's small-file downloader (cn.jpush.android.util.HttpDownloader), over
// HttpURLConnection: images and message details.
package cn.jpush.android.util;

import cn.jpush.android.api.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	/** The body at url (tries attempts, pause millis between them, timeout in seconds); null on failure. */
	public static byte[] download(String url, int tries, long pause, int timeoutSeconds) {
		for (int i = 0; i < tries; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeoutSeconds * 1000);
				c.setReadTimeout(timeoutSeconds * 1000);
				try (InputStream in = c.getInputStream()) {
					if (c.getResponseCode() != 200) return null;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					return out.toByteArray();
				} finally {
					c.disconnect();
				}
			} catch (java.io.FileNotFoundException e) {
				return null;
			} catch (Exception e) {
				Logger.warn();
				try {
					Thread.sleep(pause);
				} catch (InterruptedException ie) {
					return null;
				}
			}
		}
		return null;
	}

	/** Downloads url into the folder dir on a thread of its own and tells the callback the file (null on failure). */
	public static void downloadAsync(final String url, final String dir, final DownloadCallback callback) {
		new Thread() {
			@Override
			public void run() {
				byte[] body = download(url, 3, 1000L, 10);
				String path = new File(dir, String.valueOf(url.hashCode() & 0x7fffffff)).getAbsolutePath();
				callback.onDownloaded(body != null && FileSaver.save(path, body, null) ? path : null);
			}
		}.start();
	}
}
