/*
 * Handler for verification results: it toasts any text in msg.obj, and on code 8 also shows a done
 * toast and opens DefaultUserDetailInfoActivity.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class AddicatedUserVerifyHandler extends Handler {
	final AddicatedUserVerifyActivity activity;
	AddicatedUserVerifyHandler(AddicatedUserVerifyActivity act) {
		activity = act;
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			String result = msg.obj.toString();
			ToastUtils.showTextToast(activity, result);
		}
		// The obj toast runs first, so a code 8 message that carries text shows two toasts.
		if (msg.what == 8) {
			ToastUtils.showTextToast(activity,activity.getText(R.string.addicted_verify_done).toString());
			//跳转到修改资料界面
			Intent intent=new Intent(activity,DefaultUserDetailInfoActivity.class);
			activity.startActivity(intent);
		}
		
		
		
	}
	
	
}
