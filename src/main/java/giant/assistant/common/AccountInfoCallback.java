/*
 * Handles the reply to AssistantApi.loadAccountInfo. When code is 0 and dataObject is not the
 * literal "[]", it parses the account object and copies credits, experience, game level, level
 * percent, point, bonus and the decrypted questions into the default SharedPreferences, then hands
 * the inner object to the listener. Any other code except 88888888 shows the server's strInfo as a
 * toast. The progress dialog is dismissed at the end of both failure and success handling.
 */
package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import giant.assistant.http.JsonCallback;
import giant.assistant.listener.AssistantEventListener;

import com.galbevel.lib.crypto.DesCipher2;
import com.renritec.nocard.Logger;

/**
 * 用户信息
 */
final class AccountInfoCallback extends JsonCallback {

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog dialog;

	AccountInfoCallback(Activity activity,
			AssistantEventListener listener, ProgressDialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;

	}

	@Override
	public void onFailure(Throwable error, String content) {
		// content is joined to an empty string, so a null content is shown as the text "null"
		// instead of being passed to the toast as null.
		Toast.makeText(activity, "" + content, Toast.LENGTH_SHORT).show();

		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onSuccess(String message) {
				
		try {
			JSONObject json = new JSONObject(message);
			
			int code = json.getInt("code");
			
			switch (code) {
			case 0: {
				
				String dataObject = json.getString("dataObject");
				
				// "[]" means there is no account data: the switch is left without storing anything
				// or calling the listener, and the dialog is still dismissed below.
				if (dataObject.equals("[]")) {
					break;
				}
				
				// dataObject arrives as a string holding JSON, so it is parsed a second time; from
				// here json is the inner account object, and that is what the listener receives.
				json = new JSONObject(dataObject);
				
				// Each getInt and getString throws JSONException when its key is missing, which
				// skips both the preference update and the listener call.
				int state = json.getInt("state");
				
				int type = json.getInt("type");
				
				int bindtype = json.getInt("bindtype");
				
				int sex = json.getInt("sex");
				
				String nickname = json.getString("nickname");
				
				String tname = json.getString("tname");
				
				String idcard = json.getString("idcard");
				
				String phonenum = json.getString("phonenum");
				
				String address = json.getString("address");
				
				String sign = json.getString("signature");
				
				String photo = json.getString("photo");
				
				String location = json.getString("location");

				Integer credits = json.getInt("credits");
				
				Integer exp = json.getInt("exp");
				
				Integer gamm_level = json.getInt("gamm_level");

				double percent = json.getDouble("level_percent");
				
				// SharedPreferences has no double setter, so the percentage is narrowed to float;
				// for example, 0.375 stays exact while longer fractions lose digits.
				float level_percent = (float)percent;
				
				Logger.getInstance().log("+++++++++level_precent++++"+percent);
				
				String point = json.getString("point");
				
				String bonus = json.getString("bonus");
				
				String quest = null;
				
				// Questions are decrypted inside their own try, so a missing key or a decryption
				// error leaves quest null instead of aborting the update; a decrypted "[]" is
				// stored as an empty string.
				try {
					String questionString = json.getString("questions");
					quest = DesCipher2.getInstance().decrypt(questionString);
					
					if (quest.equals("[]")) {
						quest = "";
					}else {
						quest = DesCipher2.getInstance().decrypt(questionString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// commit() writes synchronously and returns only after the values are stored.
				SharedPreferences defaultShared = PreferenceManager.getDefaultSharedPreferences(activity);
				
				defaultShared.edit()
				.putInt("credits", credits)
				.putInt("exp",exp)
				.putInt("game_level", gamm_level)
				.putFloat("level_percent", level_percent)
				.putString("point", point)
				.putString("quest", quest)
				.putString("bonus", bonus)
				.commit();
				
				
				
				photo.replaceAll("\\\\", "");
				
				listener.onResult(json);
				
				break;
			}
			// This code is accepted silently, with no toast and no listener call.
			case 88888888:
				break;

			default:
				
				// If strInfo is missing, the JSONException is caught below and no toast is shown.
				String strInfo = json.getString("strInfo");
				Toast.makeText(activity, "" + strInfo, Toast.LENGTH_SHORT).show();

				break;

			}
			

			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(dialog!=null && dialog.isShowing()){
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

}
