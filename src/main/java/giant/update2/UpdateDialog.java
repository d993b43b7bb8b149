package giant.update2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import giant.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers an app's download: a dialog naming the app; "下载" fetches the package from url into the
 * app's external files and hands it to the system installer.
 */
public class UpdateDialog {

	private final Activity activity;
	private final String url;
	private final String title;

	public UpdateDialog(Activity activity, String url, String title) {
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	public void showDownloadDialog(String name) {
		new AlertDialog.Builder(activity).setTitle(name).setMessage("是否下载" + name + "?")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Downloads the package on a worker thread with a progress dialog, then starts the installer. */
	public void download() {
		final ProgressDialog progress = ProgressDialog.show(activity, title, "正在下载…");
		new Thread(new Runnable() {
			public void run() {
				File dir = activity.getExternalFilesDir(null); // readable by the system installer
				File apk = new File(dir != null ? dir : activity.getFilesDir(), title.replaceAll("[^\\w\\u4e00-\\u9fa5]", "_") + ".apk");
				boolean done = false;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					try {
						c.setConnectTimeout(20000);
						if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = c.getInputStream();
							try {
								OutputStream out = new FileOutputStream(apk);
								try {
									byte[] buf = new byte[8192];
									for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							done = true;
						}
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = done;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						progress.dismiss();
						if (!ok) {
							ToastUtils.showTextToast(activity, "下载失败");
							return;
						}
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						activity.startActivity(install);
					}
				});
			}
		}).start();
	}
}
