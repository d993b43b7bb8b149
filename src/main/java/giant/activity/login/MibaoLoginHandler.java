/*
 * Shows the text carried in a message's obj as a toast over MibaoLoginActivity. Messages without
 * obj, such as bare what codes, are ignored.
 */
package giant.activity.login;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MibaoLoginHandler extends Handler {
	final MibaoLoginActivity activity;
	MibaoLoginHandler(MibaoLoginActivity activity) {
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
	}
	
}
