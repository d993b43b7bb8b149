/*
 * Reads the current message-type status from the server and passes it on. A zero code sends
 * dataObject.status as arg1 of 0x3e, a non-zero code sends strInfo for a toast, and network or
 * JSON errors send 0x10.
 */
package giant.activity.more;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ShieldedMessageTypeQueryCallback implements Callback {

	final ShieldedMessageType messageType;

	ShieldedMessageTypeQueryCallback(ShieldedMessageType messageType) {
		this.messageType = messageType;
	}

	@Override
	public void onError(Exception error) {
		Logger.logInfo("ShieldedMessageType", "response after offline exception"
				+ error);
		messageType.handler.sendEmptyMessage(0x10);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("ShieldedMessageType", "response query status" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			// The message is obtained before the code check, so both branches fill and send the
			// same message.
			Message msg = messageType.handler.obtainMessage();
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				msg.obj = strInfo;
				msg.sendToTarget();
			} else {
				JSONObject resultObject = jsonObject.getJSONObject("dataObject");
				// The whole integer is forwarded, and the handler tests only bit 2 of it to set
				// the checkbox.
				int messageTypeStatus = resultObject.getInt("status");
				msg.what = 0x3e;
				msg.arg1 = messageTypeStatus;
				msg.sendToTarget();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			messageType.handler.sendEmptyMessage(0x10);
		}
	}

}
