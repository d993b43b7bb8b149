/*
 * Handles the HTTP reply to an offline request for GameRoleActivity and turns it into a message on
 * gameRoleHandler. A transport error or an unparsable body sends SET_FAILED, and a parsed body is
 * judged by its integer code field.
 */
package giant.activity.usermanage;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class OfflineResponseCallback implements Callback {
	final GameRoleActivity activity;

	OfflineResponseCallback(GameRoleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logInfo("GameRoleActivity", "response after offline" + " exception"
				+ ex);
		activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.SET_FAILED);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("GameRoleActivity", "response after offline" + response);

		try {
			JSONObject responseJson = new JSONObject(response);
			// A missing or non-integer code throws JSONException, which the catch below turns into
			// SET_FAILED.
			int resultCode = responseJson.getInt("code");

			// A non-zero code sends strInfo with what left at 0. Code 0 sends a separate empty SET_SUCCESSFULLY
			// and never sends this message.
			Message msg = activity.gameRoleHandler.obtainMessage();

			if (resultCode != 0) {
				// Reading strInfo can also throw before the send, so that case too ends in
				// SET_FAILED and the obtained message goes unused.
				msg.obj = responseJson.getString("strInfo");
				msg.sendToTarget();

			} else {
				activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.SET_SUCCESSFULLY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.SET_FAILED);

		}
	}
}
