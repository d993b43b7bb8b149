/*
 * Handles the zone list reply for GameRoleActivity and signals gameRoleHandler. Transport and JSON
 * failures send GET_LIST_FAILED, and a nonzero code sends strInfo with what 0. On success it
 * refills zoneItems and zoneNames and then sends NOTIFY_SET_DEFAULT_STATE.
 */
package giant.activity.usermanage;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

/**
 * Replaces the activity's zone lists with the zones from a zone-list response, then tells its
 * handler which index asked for them.
 */
class ZoneListCallback implements Callback {

	final GameRoleActivity activity;
	final int index;

	ZoneListCallback(GameRoleActivity activity, int index) {
		super();
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logInfo("GameRoleActivity", "response data after get distinctList"
				+ " exception" + ex);
		activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.GET_LIST_FAILED);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("GameRoleActivity", "response data after get distinctList"
				+ response);

		try {
			JSONObject responseJson = new JSONObject(response);
			int resultCode = responseJson.getInt("code");

			Message msg = activity.gameRoleHandler.obtainMessage();

			if (resultCode != 0) {
				msg.obj = responseJson.getString("strInfo");
				msg.sendToTarget();
			} else {
				// dataObject must be a JSON array here, not a string holding one; a string value
				// throws and ends in GET_LIST_FAILED.
				JSONArray distincts = responseJson.getJSONArray("dataObject");
				// The lists are cleared before the loop, so a bad row partway through leaves them
				// partly filled when GET_LIST_FAILED is sent.
				activity.zoneItems.clear();
				activity.zoneNames.clear();

				for (int i = 0; i < distincts.length(); i++) {
					JSONObject zone = distincts.getJSONObject(i);
					String keyId = zone.getString("zid");
					String keyName = zone.getString("zone");
					Logger.logInfo("GameRoleActivity", "key Id" + keyId + "keyName:" + keyName);
					Map<String, String> zoneMap = new HashMap<String, String>();
					// The keys are spelled zoon_id and zoon_name, and readers must use those exact
					// strings.
					zoneMap.put("zoon_id", keyId);
					zoneMap.put("zoon_name", keyName);

					// zoneItems and zoneNames each get one entry per zone, so their positions stay
					// aligned.
					activity.zoneItems.add(zoneMap);
					activity.zoneNames.add(keyName);
				}
				// arg1 is the constructor's index, passed through unchanged.
				msg.arg1 = index;
				msg.what = GameRoleHandler.NOTIFY_SET_DEFAULT_STATE;
				msg.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.gameRoleHandler.sendEmptyMessage(GameRoleHandler.GET_LIST_FAILED);
		}
	}
}
