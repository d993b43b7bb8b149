/*
 * Shows the main screen's account popup over the given view's window, at the left edge and offset
 * by 20 on both axes; accountPopup must already exist when this runs.
 */
package giant.activity;

import android.view.Gravity;
import android.view.View;

class ShowPopupRunnable implements Runnable {
	final MainTabActivity activity;
	private final View view;
	ShowPopupRunnable(MainTabActivity act, View view){
		this.activity = act;
		this.view = view;
	}
	@Override
	public void run() {
		activity.accountPopup.showAtLocation(view, Gravity.LEFT, 20, 20);
	}

}
