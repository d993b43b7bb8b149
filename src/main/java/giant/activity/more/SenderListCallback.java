/*
 * Turns the sender-list response into row maps for the activity. A zero code parses dataObject as
 * an array of id, name and stat entries, appends one map per entry to activity.senders and sends
 * 0x34. A non-zero code forwards strInfo, and network or parse failures send 0x10.
 */
package giant.activity.more;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SenderListCallback implements Callback {

	final ShieldedSenderActivity activity;

	SenderListCallback(ShieldedSenderActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onError(Exception error) {
		Logger.logWarning("ShieldedSenderActivity", "response sender list error:"
				+ error);
		activity.handler.sendEmptyMessage(0x10);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("ShieldedSenderActivity", "response sender list:" + response);

		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt("code");
			if (code != 0) {
				String strInfo = jsonObject.getString("strInfo");
				Message msg = activity.handler.obtainMessage();
				msg.obj = strInfo;
				msg.sendToTarget();

			} else {
				try {

					// dataObject is read as text and parsed again, so it must hold a JSON array.
					String dataString = jsonObject.getString("dataObject");
					JSONArray jsonArray = new JSONArray(dataString);
					Logger.logInfo("ShieldedSenderActivity", "jsonArray size"
							+ jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						String senderId = jsonObject.getString("id");
						String senderName = jsonObject.getString("name");
						int senderStatus = jsonObject.getInt("stat");

						// The keys match what the adapter and shieldSender read (sender_id,
						// game_name and status), with stat stored as a decimal string such as "1".
						Map<String, String> item = new HashMap();
						item.put("sender_id", senderId);
						item.put("game_name", senderName);
						item.put("status", String.valueOf(senderStatus));

						activity.senders.add(item);

					}

					activity.handler.sendEmptyMessage(0x34);
				} catch (Exception e) {
					e.printStackTrace();
					activity.handler.sendEmptyMessage(0x10);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(0x10);
		}
	}

}
