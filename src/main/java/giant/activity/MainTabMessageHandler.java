/*
 * Shows the obj of any message as a toast on the main screen whatever its what value; a message
 * with a null obj does nothing.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MainTabMessageHandler extends Handler{
	final MainTabActivity activity;
	MainTabMessageHandler(MainTabActivity act){
		this.activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		default:
			if(msg.obj != null){
				String errorString = msg.obj.toString();
				ToastUtils.showToast(activity, errorString);			 
			}
			break;
		}
	 }
}
