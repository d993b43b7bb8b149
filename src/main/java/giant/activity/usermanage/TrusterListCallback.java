/*
 * Parses the entrust list reply for AccountEntrustManageActivity, adds the kept accounts to its
 * accountList and reports through activity.handler. A nonzero code sends strInfo with what 0. Code
 * 0 picks the to or from array, decrypts each row's account and uid, and sends what 20 with the
 * kept count. Network and JSON errors send 16.
 */
package giant.activity.usermanage;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class TrusterListCallback implements Callback {
	final AccountEntrustManageActivity activity;
	final DesCipher2 request;

	TrusterListCallback(AccountEntrustManageActivity activity,
			DesCipher2 request) {
		super();
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onError(Exception ex) {
		Logger.logWarning("AccountEntrustManageActivity",
				"get truster list result " + " exception:" + ex);
		activity.handler.sendEmptyMessage(16);
	}

	@Override
	public void onSuccess(String response) {
		Logger.logInfo("AccountEntrustManageActivity",
				"get truster list result:" + response);
		// Obtained before parsing; a JSON failure leaves it unsent and sends message 16
		// instead.
		Message msg = activity.handler.obtainMessage();

		try {
			JSONObject responseJson = new JSONObject(response);
			int resultCode = responseJson.getInt("code");

			if (resultCode != 0) {
				msg.obj = responseJson.getString("strInfo");
				msg.sendToTarget();
			} else {
				String dataString = responseJson.getString("dataObject");
				JSONObject dataJson = new JSONObject(dataString);

				String rowString;
				// entrusted selects the to array, otherwise from; the chosen value is a JSON
				// string that is parsed again below.
				if (activity.entrusted) {
					rowString = dataJson.getString("to");
				} else {
					rowString = dataJson.getString("from");
				}

				JSONArray jsonArray = new JSONArray(rowString);

				// Counts rows added in this call. accountList is not cleared here, so earlier
				// entries remain.
				int validCount = 0;
				Logger.logInfo("AccountEntrustManageActivity",
						"jsonArray length:" + jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// These reads sit outside the inner try. A missing field ends the whole loop,
					// and message 16 is sent.
					String account = jsonObject.getString("account");
					String uid = jsonObject.getString("uid");
					String id = jsonObject.getString("id");
					int stat = jsonObject.getInt("stat");
					String nickName = jsonObject.getString("nickname");
					String photo = jsonObject.getString("photo");
					String unifyToken = jsonObject.getString("unify_tokenring");

					Map<String, String> truster = new HashMap<String, String>();

					try {
						// A decryption error skips only this row; the exception is printed and the
						// loop goes on.
						String accountString = request.decrypt(account);
						String uidString = request.decrypt(uid);
						Logger.logInfo("AccountEntrustManageActivity", "state"
								+ stat);
						// Only stat 2 rows are kept; for example, rows with stats 2, 1 and 2 give
						// validCount 2.
						if (stat == 2) {
							truster.put("account", accountString);
							truster.put("nickName", nickName);
							truster.put("uid", uidString);
							truster.put("stat", "" + stat);
							truster.put("photo", photo);
							truster.put("unify_token", unifyToken);
							truster.put("id", id);
							truster.put("isCancelSuccess", "0");

							validCount++;
							activity.accountList.add(truster);
							// validCount counts additions before deduplication, so it may differ
							// from the net growth of accountList.
							AccountEntrustManageActivity
									.removeDuplicates(activity.accountList);
						}

						Logger.logInfo("AccountEntrustManageActivity",
								"account :" + accountString + "uid:" + uidString
										+ "nickName:" + nickName + "photo:"
										+ photo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// An empty array still sends 20, with arg1 0.
				msg.arg1 = validCount;
				msg.what = 20;
				msg.sendToTarget();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(16);
		}
	}
}
