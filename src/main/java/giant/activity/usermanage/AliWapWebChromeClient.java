/*
 * Chrome client that sends message 0 to the web activity's progressHandler each time a page
 * reports 100 percent progress.
 */
package giant.activity.usermanage;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AliWapWebChromeClient extends WebChromeClient{
	final AliWapWebActivity activity;
	AliWapWebChromeClient(AliWapWebActivity act){
		activity=act;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.progressHandler.sendEmptyMessage(0);

		}
		super.onProgressChanged(view, newProgress);
	}
}
