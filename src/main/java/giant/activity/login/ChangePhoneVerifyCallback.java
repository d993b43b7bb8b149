package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class ChangePhoneVerifyCallback implements Callback {

	final ChangePhoneBindActivity activity;

	ChangePhoneVerifyCallback(ChangePhoneBindActivity changePhoneBindActivity) {

		activity = changePhoneBindActivity;
	}

	@Override
	public void onSuccess(String paramStringBuffer) {

		Logger.logInfo("ChangePhoneBindActivity", "response after sendVerifyCode in changePhoneBind :" + paramStringBuffer);
		activity.handleResponse(paramStringBuffer, "sendVerifyCode");
	}

	@Override
	public void onError(Exception paramException) {

		activity.handler.sendEmptyMessage(29);

	}

}//class end
