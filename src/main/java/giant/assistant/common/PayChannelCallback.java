package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;
import giant.model.Credentials;
import giant.model.SocialInfo;

/**
 * Builds one SocialInfo from dataObject, with pay channels as its blacklist and ratio tiers as its
 * friends.
 */
final class PayChannelCallback extends JsonCallback {
	PayChannelCallback(Activity activity, AssistantEventListener listener, ProgressDialog progressDialog) {
		this.activity = activity;
		this.listener = listener;
		this.progressDialog = progressDialog;
	}

	final Activity activity;
	final AssistantEventListener listener;
	final ProgressDialog progressDialog;

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(String want) {
		try {
			JSONObject jo = new JSONObject(want);
			int code = jo.getInt("code");
			if (!(code == 0)) {
				String strInfo = jo.getString("strInfo");

				Toast.makeText(activity, strInfo, Toast.LENGTH_SHORT).show();
			} else {
			// dataObject must be an object here; an array or a missing key throws and is logged by
			// the catch below.
			JSONObject dataJson = jo.getJSONObject("dataObject");

			// an empty object ends here after closing the dialog
			if (dataJson == null || dataJson.length() <= 0) {
				if (progressDialog != null && progressDialog.isShowing())
					AssistantApi.dismissDialog(progressDialog);
				return;
			}
				SocialInfo socialInfo = new SocialInfo();
				
				JSONArray array = dataJson.getJSONArray("pay_channel");
				LinkedList<SocialInfo> blackList = new LinkedList<SocialInfo>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject arrayObj = array.getJSONObject(i);
						String id = arrayObj.getString("id");
						String name = arrayObj.getString("name");
						String showIcon = arrayObj.getString("show_icon");
						String description = arrayObj.getString("description");
						SocialInfo dest = new SocialInfo();
						// Channel fields go into reused SocialInfo fields: id as uid, name as
						// udid, show_icon as token, description as nickname.
						dest.setUid(id);
						dest.setUdid(name);
						dest.setToken(showIcon);
						dest.setNickname(description);
						blackList.add(dest);
					}
				}
				socialInfo.setBlacklist(blackList);
				
				// Each key of ratio maps to an array of tiers, and every key yields one inner
				// list.
				JSONObject blackObj = dataJson.getJSONObject("ratio");
				  Iterator<String> it = blackObj.keys();
				  LinkedList<List<Credentials>> blacks = new LinkedList<List<Credentials>>();
					while (it.hasNext())

				{
					String key = it.next();
					Integer ratio = null;
					Integer points = null;
					String comments = null;
					JSONArray phones = blackObj.getJSONArray(key);
					List<Credentials> blackorphones = new LinkedList<Credentials>();
					for (int i = 0; i < phones.length(); i++)

					{
						JSONObject blackOrPhoneObj = phones.getJSONObject(i);
						ratio = blackOrPhoneObj.getInt("pay_amount");
						points = blackOrPhoneObj.getInt("points");
						comments = blackOrPhoneObj.getString("comments");
						// pay_amount goes to serial and points to mobile, both as text; comments
						// goes to token.
						Credentials black = new Credentials();
						if (ratio != null)
							black.setSerial(String.valueOf(ratio));
						if (points != null)
							black.setMobile(String.valueOf(points));
						
						// The ratio key is copied onto each tier, since the outer list keeps no
						// keys.
						black.setPassword(key);
						
						black.setToken(comments);
						blackorphones.add(black);
					}
					blacks.add(blackorphones);
				}
				socialInfo.setFriends(blacks);
				listener.onResult(socialInfo);
			}}catch (Exception e) {
			e.printStackTrace();
		}

		// The empty-object return above closes the dialog itself.
		if (progressDialog != null && progressDialog.isShowing())
			AssistantApi.dismissDialog(progressDialog);
	}

	@Override
	public void onFailure(Throwable error, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		if (progressDialog != null && progressDialog.isShowing())
			AssistantApi.dismissDialog(progressDialog);

	}
}
