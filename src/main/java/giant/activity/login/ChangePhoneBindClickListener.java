/*
 * Routes clicks on the change-phone screen to resending the verification code, submitting the
 * change with the keyboard hidden, or finishing the screen.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChangePhoneBindClickListener implements android.view.View.OnClickListener {

	final ChangePhoneBindActivity activity;

	ChangePhoneBindClickListener(ChangePhoneBindActivity changePhoneBindActivity) {

		activity = changePhoneBindActivity;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bind_phone_send_code) {// 重新发送

			// Exceptions from sending or submitting are printed and swallowed, so a failing call
			// leaves the user on the same screen with no message from this listener.
			try {
				activity.sendVerifyCode();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.phone_bind_submit) {// 提交修改
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				activity.submitChange();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (i == R.id.content_header_back) {// 返回

			activity.finish();

		}
	}

}
