/*
 * Handles the reply to AssistantApi.loadSecCode. On code 0, the dataObject string is parsed as a
 * JSON object and passed to the listener, while the literal "[]" means no data and ends without a
 * result. A non-zero code shows strInfo, and a failed request is only logged. The dialog is closed
 * on every path.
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
 * 加载验证码
 */
final class SecCodeCallback extends JsonCallback {

	final Activity activity;

	final AssistantEventListener listener;
	final ProgressDialog dialog;

	SecCodeCallback(Activity activity, AssistantEventListener listener,
			ProgressDialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Logger.getInstance().log("++++++++userAnswersQuests+Throwable++++++"
				+ content);
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onSuccess(String message) {

		try {
			Logger.getInstance().log("++++++++userAnswersQuests+++++++"
					+ message);
			JSONObject json = new JSONObject(message);
			int code = json.getInt("code");
			if (code != 0) {
				String strInfo = json.getString("strInfo");
				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			}else {
				
				// dataObject is read as a string holding JSON, so it needs a second parse; text
				// that is not a JSON object throws, is caught below, and leaves the listener
				// uncalled.
				String dataObject = json.getString("dataObject");
				
				if (dataObject.equals("[]")) {
					if (dialog != null && dialog.isShowing()) {
						AssistantApi.dismissDialog(dialog);
					}
					return;
				}
				
				json = new JSONObject(dataObject);
				listener.onResult(json);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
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
