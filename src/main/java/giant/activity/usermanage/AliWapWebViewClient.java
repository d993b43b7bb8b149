/*
 * Web view client that logs page events and takes over every link: one custom scheme and host pair
 * opens the native pay list, and any other URL is loaded again through the activity's
 * progress-aware loader.
 */
package giant.activity.usermanage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

class AliWapWebViewClient extends WebViewClient{
	final AliWapWebActivity activity;
	AliWapWebViewClient(AliWapWebActivity act){
		activity=act;
		
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.logInfo("WebActivity", "onPagefinished"+url);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.logInfo("WebActivity", "onPageStarted"+url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logInfo("WebActivity", "shouldOverrideUrlLoading"+url);
		int schemaEnd=url.indexOf("://");
		String schema=schemaEnd<0?"":url.substring(0,schemaEnd);
		Logger.logInfo("WebActivity", "schema"+schema);
		String host=Uri.parse(url).getHost();
		Logger.logInfo("WebActivity", "host:"+host);
		// The scheme is tested first, so host is compared only for URLs with the matching scheme.
		if (schema.equals("gamm")&&host.equals("pay.app.example")) {
			activity.openPayList();
		}else {
			activity.loadUrlWithProgress(view, url);
		}
		
		
		// Returning true means the WebView never loads the URL by itself; the branches above do
		// all of the loading.
		return true;
	}
}
