/*
 * Passes the change-phone verification-code response to the activity under the sendVerifyCode tag.
 * Any failure sends the empty code 29 to the activity's handler, and the exception is neither
 * logged nor passed on.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class ChangePhoneVerifyCallback implements Callback {

	final ChangePhoneBindActivity activity;

	ChangePhoneVerifyCallback(ChangePhoneBindActivity changePhoneBindActivity) {

		activity = changePhoneBindActivity;
	}

	@Override
	public void onSuccess(String stringBuffer) {

		Logger.logInfo("ChangePhoneBindActivity", "response after sendVerifyCode in changePhoneBind :" + stringBuffer);
		activity.handleResponse(stringBuffer, "sendVerifyCode");
	}

	@Override
	public void onError(Exception exception) {

		activity.handler.sendEmptyMessage(29);

	}

}//class end
