/*
 * Closes the account popup if it has been created and is currently showing; otherwise the click
 * has no effect.
 */
package giant.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PopupDismissListener implements OnClickListener {
	final MainTabActivity activity;
	PopupDismissListener(MainTabActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.accountPopup != null && activity.accountPopup.isShowing()){
		    activity.accountPopup.dismiss();
		}
	}
}
