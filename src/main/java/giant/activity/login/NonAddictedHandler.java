/*
 * Handles every message posted to NonAddictedIdentificationActivity. It toasts any obj text and
 * cancels the progress dialog unless the activity is finishing. For what 29 it also toasts the
 * network-error string.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class NonAddictedHandler extends Handler {
	final NonAddictedIdentificationActivity activity;
	NonAddictedHandler(NonAddictedIdentificationActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null != msg.obj) {
        	String msgInfo = msg.obj.toString();
        	ToastUtils.showToast(this.activity, msgInfo);
        }
        // This runs for every message, so even an empty one such as what 15 closes the dialog.
        if(!this.activity.isFinishing() && activity.progressDialog!=null){
        	activity.progressDialog.cancel();
        }
        switch (msg.what) {
		case 29: {
			ToastUtils.showToast(this.activity, R.string.about_network_error);
			break;
		}
		}
	}
	
}
