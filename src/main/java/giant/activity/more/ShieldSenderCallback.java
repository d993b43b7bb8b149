/*
 * Reports the result of setting one sender's status back to the sender handler. It carries the row
 * position and display name it was built with, so the handler can update that row and word the
 * toast.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ShieldSenderCallback implements Callback {

	final ShieldedSenderActivity activity;
	final int position;
	final String name;
	final String action;

	ShieldSenderCallback(ShieldedSenderActivity activity1, int i, String s, String s1) {
		activity = activity1;
		position = i;
		name = s;
		action = s1;
	}

	@Override
	public void onError(Exception e) {
		activity.handler.sendEmptyMessage(0x10);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("ShieldedSenderActivity", "response after shielded sender"
				+ response);

		try {
			Message msg = activity.handler.obtainMessage();
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			// A non-zero code sends only strInfo, so the row's status stays unchanged.
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				msg.obj = strInfo;
				msg.sendToTarget();

			} else {
				msg.arg1 = position;
				Bundle bundle = new Bundle();
				bundle.putString("extra_name", name);
				msg.setData(bundle);
				// "ON" becomes 0x39, which stores status "1"; any other action becomes 0x3a, which
				// stores "0".
				if (action.equals("ON")) {
					msg.what = 0x39;
				} else {
					msg.what = 0x3a;
				}
				msg.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(0x10);
		}
	}

}
