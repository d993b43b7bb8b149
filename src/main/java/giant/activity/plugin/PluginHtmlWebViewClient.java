package giant.activity.plugin;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the plugin's pages in the container and reports the start and end of each load to
 * the container's refresh handler.
 */
class PluginHtmlWebViewClient extends WebViewClient {
	final PluginHtmlContainerActivity activity;

	PluginHtmlWebViewClient(PluginHtmlContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Message.obtain(this.activity.refreshHandler, 0, 0, 0).sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Message.obtain(this.activity.refreshHandler, 0, 100, 0).sendToTarget();
	}
}
