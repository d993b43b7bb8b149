/*
 * Handler for the web screen's loading dialog: message -1 shows it with the loading text and tip
 * title, message 0 dismisses it, and other codes do nothing.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

class AliWapWebHandler extends Handler{
	final AliWapWebActivity activity;
	AliWapWebHandler(AliWapWebActivity act){
		activity=act;
		
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case -1:
			activity.showLoadingDialog(activity,R.string.loading_progress,R.string.dialog_title_tip);
			break;
		case 0:
			// Both checks let a repeated 0, or one arriving before any dialog exists, pass without
			// effect.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		}
		super.handleMessage(msg);		
		
	}	
	
}
