package giant.activity.plugin;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch gives the web view the focus, so that the page's input fields take the keyboard.
 */
class WebTouchListener implements View.OnTouchListener {
	final PluginHtmlContainerActivity activity;

	WebTouchListener(PluginHtmlContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			if(!v.hasFocus()) {
				v.requestFocus();
			}
		}
		return false;
	}
}
