/*
 * Main-thread handler for add-entruster results: it closes the progress dialog, maps the message
 * code to a toast or a result dialog, and finally toasts any text carried in msg.obj.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class AddEntrusterHandler extends Handler{
	final AddEntruster activity;
	AddEntrusterHandler(AddEntruster act){
		activity=act;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Progress is cancelled first for every message, including codes with no case below.
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
		switch (msg.what) {
		
		case 15:
			ToastUtils.showTextToast(activity, R.string.add_entruster_failed);
			break;	
		case 16:
			ToastUtils.showTextToast(activity, R.string.server_busy);
			break;	
		case 19:
			activity.showResultDialog("add_truster_success");
			break;	
		case -1072:
			activity.showResultDialog("not_bind_assitance");
			break;
			
		}
		
		// Runs after the switch, so a listed code that carries obj text shows both its own
		// feedback and that text, and unlisted codes get only this toast.
		if (msg.obj != null) {
			String result=msg.obj.toString();
			ToastUtils.showTextToast(activity,result);
		}
		
	}
}
