/*
 * Reports results posted to PhoneAccountRegisterActivity. obj text becomes a toast, and what 16
 * adds the network-error toast. Any showing progress dialog is dismissed for every message.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class PhoneAccountRegisterHandler extends Handler {
	final PhoneAccountRegisterActivity activity;
	PhoneAccountRegisterHandler(PhoneAccountRegisterActivity activity) {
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
        // Checked independently of obj, so a message with both text and what 16 shows two toasts.
        if(msg.what==16){
        	ToastUtils.showToast(this.activity, R.string.about_network_error);
        }
        if(this.activity.progressDialog!=null && this.activity.progressDialog.isShowing()){
			this.activity.progressDialog.dismiss();
		}
	}
	
}
