/*
 * Parses the reply to the identification login and hands a successful one to the activity's
 * handleLoginResponse. Network and parse errors go to messageHandler as what 29. A refusal goes as
 * what 15 followed by the server's strInfo text.
 */
package giant.activity.login;

import android.os.Message;

import com.galbevel.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class NonAddictedIdentificationCallback implements Callback {
	final NonAddictedIdentificationActivity activity;
	NonAddictedIdentificationCallback(NonAddictedIdentificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception error) {
		this.activity.messageHandler.sendEmptyMessage(29);
	}

	@Override
	public void onSuccess(String response) {
		com.renritec.nocard.Logger.getInstance().log("++++++++++++identificationLogin+++++++++++++> " + response);
		JSONObject content;
		try {
			content = new JSONObject(response);
			int code = content.getInt("code");
			
			if (code != 0) {
				// With NonAddictedHandler, what 15 carries no text, so it only closes the progress
				// dialog. The strInfo message that follows supplies the toast.
				this.activity.messageHandler.sendEmptyMessage(15);
				String strInfo  = content.getString("strInfo");
				Message msg = this.activity.messageHandler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();
			} else {
				try {
					this.activity.handleLoginResponse(content);
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions thrown inside handleLoginResponse are reported as the same
					// network error as a failed request.
					this.activity.messageHandler.sendEmptyMessage(29);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.activity.messageHandler.sendEmptyMessage(29);
		}
	}
	
}
