/*
 * Dispatches clicks on the bind-phone screen to sending a verification code, submitting the
 * binding, or finishing the screen.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BindPhoneClickListener implements android.view.View.OnClickListener {

	final BindPhoneActivity activity;

	BindPhoneClickListener(BindPhoneActivity bindPhoneActivity) {

		activity = bindPhoneActivity;
	}

	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == R.id.verify_code_send) {
			try {

				activity.sendVerifyCode();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.phone_bind_submit) {
			try {
				// The soft keyboard is hidden before submitBind runs. An exception from either
				// call is printed and swallowed, so a failed submit leaves the screen unchanged.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				activity.submitBind();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.content_header_back) {// 返回

			activity.finish();

		}
	}

}
