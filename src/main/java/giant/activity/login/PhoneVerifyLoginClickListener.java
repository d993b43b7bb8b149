/*
 * Routes clicks on PhoneVerifyLoginActivity. send_code requests an SMS code, and back closes the
 * activity. confirm hides the keyboard and starts one of three requests.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PhoneVerifyLoginClickListener implements View.OnClickListener {
	final PhoneVerifyLoginActivity activity;
	PhoneVerifyLoginClickListener(PhoneVerifyLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_code: {
				try {
					this.activity.requestSendMpCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.confirm_btn: {
				try {
					InputMethodManager imm = (InputMethodManager) this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					// changePhoneBind is tested first, so when both flags are set, the code check
					// wins over unbind. With neither flag set, the tap is a phone login.
					// Exceptions from any request are only printed.
					if (this.activity.changePhoneBind) {
						activity.requestCheckMpCode();
					} else if (this.activity.phoneAccountUnbind){
						//解绑
						activity.requestUnbind();
					} else {
						//手机登录
						this.activity.requestPhoneLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.back: {
				this.activity.finish();
				break;
			}
		}
	}
	
}
