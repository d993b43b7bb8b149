/*
 * Handles the reply to a phone registration request for PhoneAccountRegisterActivity. A zero code
 * hands the parsed JSON to handleRegisterResponse. A nonzero code forwards strInfo as text. Every
 * error path posts what 16 to the activity's handler.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneAccountRegisterCallback implements Callback {
	final PhoneAccountRegisterActivity activity;
	PhoneAccountRegisterCallback(PhoneAccountRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		Logger.logWarning("PhoneAccountRegisterActivity", "response data after phone register errror:" + error);
		this.activity.handler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logWarning("PhoneAccountRegisterActivity", "response data after phone register:" + response);
		JSONObject content;
		try {
			content = new JSONObject(response);
			int code = content.getInt("code");
			// Any JSON problem, including a missing strInfo on a refusal, falls to the outer catch
			// and becomes what 16.
			if (code != 0) {
				
				String strInfo  = content.getString("strInfo");
				Message msg = this.activity.handler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();
				
			} else {
				try {
					// Exceptions thrown by the activity while handling the body are also reported
					// as what 16.
					this.activity.handleRegisterResponse(content);
				} catch (Exception e) {
					e.printStackTrace();
					this.activity.handler.sendEmptyMessage(16);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(16);
		}
	}
	
}
