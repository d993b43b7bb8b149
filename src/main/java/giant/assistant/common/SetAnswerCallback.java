/*
 * Handles the reply to AssistantApi.setAnswer. It logs the response, shows strInfo when code is
 * not 0, and passes the code to the listener either way, so the listener must check for 0 itself.
 * A failed request only closes the dialog, with no toast and no listener call.
 */
package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

import giant.assistant.http.JsonCallback;
import giant.assistant.listener.AssistantEventListener;

import com.renritec.nocard.Logger;

/**
 *
 * 设置密码保护
 */
 final class SetAnswerCallback extends JsonCallback {

	final Activity activity;

	final AssistantEventListener listener;
	final ProgressDialog dialog;

	SetAnswerCallback(Activity activity, AssistantEventListener listener,
			ProgressDialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onSuccess(String message) {
		try {
			Logger.getInstance().log("++++++++userSetQuests+++++++" + message);
			JSONObject json = new JSONObject(message);
			int code = json.getInt("code");

			// A missing strInfo throws here, which skips the listener call.
			if (code != 0) {
				String strInfo = json.getString("strInfo");
				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			}
			
			listener.onResult(code);
			
		} catch (Exception e) {
			// Here a parse error is written to the Logger rather than printed; either way the
			// listener is not called and the dialog is still closed.
			Logger.getInstance().log("++++++++userSetQuests error+++++++" + e);
		}
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

}
