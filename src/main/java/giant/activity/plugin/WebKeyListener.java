package giant.activity.plugin;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back walks the page history of the HTML5 plugin before leaving the screen.
 */
class WebKeyListener implements View.OnKeyListener {
	final PluginHtmlContainerActivity activity;

	WebKeyListener(PluginHtmlContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& this.activity.webView.canGoBack()) {
			this.activity.webView.goBack();
			return true;
		}
		return false;
	}
}
