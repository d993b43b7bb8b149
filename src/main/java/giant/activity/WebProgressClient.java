/*
 * Posts message 0 to the web screen's handler once progress reaches 100; 0 is the value
 * WebActivityHandler treats as loading done.
 */
package giant.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient{
	final WebActivity activity;
	WebProgressClient(WebActivity act){
		this.activity = act;
	}
	@Override
     public void onProgressChanged(WebView view, int newProgress) {
		if(newProgress == 100){
			activity.handler.sendEmptyMessage(0);
		}
		super.onProgressChanged(view, newProgress);
	}
}
