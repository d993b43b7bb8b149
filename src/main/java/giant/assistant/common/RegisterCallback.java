package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.renritec.nocard.Logger;
import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;

/**
 * Reports a successful registration; only code and strInfo are read from the response.
 */
final class RegisterCallback extends JsonCallback {
	RegisterCallback(Activity activity, AssistantEventListener listener, ProgressDialog progressDialog) {
		this.activity = activity;
		this.listener = listener;
		this.progressDialog = progressDialog;
	}

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog progressDialog;

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(String want) {
		Logger.getInstance().log("++++++++++++++++++getNormalRegister++respone==>" + want);

		try {
			JSONObject jo = new JSONObject(want);
			int code = jo.getInt("code");

			if ( !(code == 0)) {
				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The listener always receives 0 here; its exceptions are logged, so the
					// dialog below is still dismissed.
					listener.onResult(code);
				} catch (Exception e) {
					Logger.getInstance().log("++++++++++++++Exception = " + e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ((progressDialog != null) && (progressDialog.isShowing()))
			AssistantApi.dismissDialog(progressDialog);
	}

	@Override
	public void onFailure(Throwable e, String message) {
		// "" + message shows "null" instead of passing a null message.
		Toast.makeText(activity, ""+message, Toast.LENGTH_SHORT).show();
		if ((progressDialog != null) && (progressDialog.isShowing()))
			AssistantApi.dismissDialog(progressDialog);
	}
}
