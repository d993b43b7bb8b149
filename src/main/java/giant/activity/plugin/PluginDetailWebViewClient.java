package giant.activity.plugin;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the plugin's detail page and its links inside the screen's web view.
 */
class PluginDetailWebViewClient extends WebViewClient {
	final PluginDetailActivity activity;

	PluginDetailWebViewClient(PluginDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
