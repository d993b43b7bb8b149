/*
 * Routes clicks on PhoneAccountRegisterActivity. send_code checks the phone number and requests an
 * SMS code. register_next checks the typed code and submits one of two registration requests.
 * login_cancel acts as Back.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbevel.lib.util.PatternUtil;
import giant.utils.ToastUtils;

class PhoneAccountRegisterClickListener implements View.OnClickListener {
	final PhoneAccountRegisterActivity activity;
	PhoneAccountRegisterClickListener(PhoneAccountRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_code_btn: {
				// Reads activity.phoneNumber rather than an input field. An invalid number stops
				// here, before any request is made.
				if (!PatternUtil.isMobileNumber(this.activity.phoneNumber)) {
					ToastUtils.showToast(this.activity, R.string.input_phone_hint);
					return ;
				}
				try {
					this.activity.requestSmsCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.register_next: {
				try {
					InputMethodManager imm = (InputMethodManager) this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					String inputSmsCode = this.activity.verifyCodeInput.getText().toString();
					if (null == inputSmsCode || "".equals(inputSmsCode)
							|| inputSmsCode.length() <= 0) {
						ToastUtils.showToast(this.activity, R.string.hint_verifycode);
					}
					else if (inputSmsCode.length() <= 5 || inputSmsCode.length() > 6) {
						ToastUtils.showToast(this.activity, R.string.hint_verifycode_invalid);
					} else {
						// isNormalLogin selects submitRegister, otherwise submitPhoneRegister is
						// used. Both run after the keyboard is hidden, and exceptions are only
						// printed.
						if(this.activity.isNormalLogin){
							this.activity.submitRegister();
						}else{
							this.activity.submitPhoneRegister();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.login_cancel: {
				this.activity.onBackPressed();
				break;
			}
		}
	}
	
}
