/*
 * Logs page start and finish for the web screen and sends every link the WebView would follow
 * through the activity's loadUrlWithProgress.
 */
package giant.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbevel.lib.util.Logger;

class WebPageClient extends WebViewClient {
	final WebActivity activity;
	WebPageClient(WebActivity act){
		this.activity = act;
	}
	
	@Override
    public void onPageFinished(WebView view, String url)
    {
    	Logger.logInfo("WebActivity", "onPagefinished"+url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        Logger.logInfo("WebActivity", "onPageStarted"+url);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Logger.logInfo("WebActivity", "shouldOverrideUrlLoading"+url);
    	activity.loadUrlWithProgress(view, url);
    	
    	// Returning true tells the WebView not to load the URL itself, leaving the load to
    	// loadUrlWithProgress.
    	return true;
    }
}
