/*
 * Parses the reply to a shield on/off request and reports it to the message-type handler. A
 * non-zero code forwards strInfo for a toast, zero sends 0x3c for "ON" or 0x3b otherwise, and
 * network or JSON failures send 0x10.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MessageTypeToggleCallback implements Callback {

	final ShieldedMessageType messageType;
	final String action;

	MessageTypeToggleCallback(ShieldedMessageType messageType, String action) {
		this.messageType = messageType;
		this.action = action;
	}

	@Override
	public void onError(Exception error) {
		messageType.handler.sendEmptyMessage(0x10);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("ShieldedMessageType", "response after enable message on off "
				+ response);
		try {
			Message msg = messageType.handler.obtainMessage();
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			// Any non-zero code counts as failure, and the enabled flag stays as it was.
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				msg.obj = strInfo;
				msg.sendToTarget();
			} else {
				Bundle bundle = new Bundle();
				// The type name shown in the toast is fixed here, not taken from the response.
				bundle.putString("message_type_name", "产品动态");
				msg.setData(bundle);
				if (action.equals("ON")) {
					msg.what = 0x3c;
				} else {
					msg.what = 0x3b;
				}
				msg.sendToTarget();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			messageType.handler.sendEmptyMessage(0x10);
		}
	}

}
