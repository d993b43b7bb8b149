/*
 * Closes NormalToPhoneRegisterActivity when its login_cancel view is tapped. Clicks on any other
 * view do nothing.
 */
package giant.activity.login;

import android.view.View;

class NormalToPhoneRegisterClickListener implements View.OnClickListener {
	final NormalToPhoneRegisterActivity activity;
	NormalToPhoneRegisterClickListener(NormalToPhoneRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_cancel: {
				this.activity.finish();
				break;
			}
		}
	}
	
}
