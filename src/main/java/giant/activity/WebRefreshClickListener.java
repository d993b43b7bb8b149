/*
 * Calls openPayList on the web screen for a click on any view this listener is attached to.
 */
package giant.activity;

import android.view.View;
import android.view.View.OnClickListener;

class WebRefreshClickListener implements OnClickListener{
	final WebActivity activity;
	WebRefreshClickListener(WebActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openPayList();		
	}

}
