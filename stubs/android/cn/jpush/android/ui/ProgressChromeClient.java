// Stand-in for the JPush client SDK's web chrome client of PushWebView (cn.jpush.android.ui.ProgressChromeClient):
// shows the page's load progress in the bar and hides the bar (ProgressHandler) once the page is in.
package cn.jpush.android.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ProgressChromeClient extends WebChromeClient {
	ProgressBar progressBar;
	private final ProgressHandler handler = new ProgressHandler(this);

	ProgressChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progressBar == null) return;
		progressBar.setVisibility(0);
		progressBar.setProgress(progress);
		if (progress >= 100) handler.sendEmptyMessageDelayed(0, 500L);
	}
}
