/*
 * Receives the change-phone-bind result, handing a response to the activity tagged
 * changePhoneBind. On a request failure, it logs the exception and sends the empty code 29 to the
 * activity's handler.
 */
package giant.activity.login;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class ChangePhoneBindCallback implements Callback {

	final ChangePhoneBindActivity activity;

	ChangePhoneBindCallback(ChangePhoneBindActivity changePhoneBindActivity) {

		activity = changePhoneBindActivity;
	}

	@Override
	public void onSuccess(String stringBuffer) {
		Logger.logInfo("ChangePhoneBindActivity", "response data after change phoneBind:" + stringBuffer);
		activity.handleResponse(stringBuffer, "changePhoneBind");
	}

	@Override
	public void onError(Exception e) {

		Logger.logWarning("ChangePhoneBindActivity", "response data after change phoneBind exception:" + e);
		// In ChangePhoneBindHandler, code 29 cancels the progress dialog and shows the
		// wrong-verification-code text.
		activity.handler.sendEmptyMessage(29);

	}

}
