/*
 * Drives the web screen's loading dialog: -1 shows it with the loading text, 0 cancels it if it
 * exists, and other values do nothing.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

class WebActivityHandler extends Handler{
	final WebActivity activity;
	WebActivityHandler(WebActivity act){
		this.activity = act;
	}
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what){
	    case -1:
	    	activity.showProgress(activity, R.string.info, R.string.loadingData);
	    	break;
	    case 0:
	    	if(activity.progressDialog != null){
	          activity.progressDialog.cancel();
	    	}
	    	break;
	    }
	    super.handleMessage(msg);
	}
}
