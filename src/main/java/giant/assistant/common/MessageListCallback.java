package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;
import giant.model.ProfileInfo;

/**
 * Turns the message-type list into ProfileInfo entries for the listener, then broadcasts
 * action_push_message.
 */
final class MessageListCallback extends JsonCallback {
	MessageListCallback(Activity activity, AssistantEventListener listener, ProgressDialog progressDialog) {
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
				// A missing or non-array dataObject throws here; the catch logs it and the dialog
				// is still dismissed below.
				JSONArray array = jo.getJSONArray("dataObject");
				// an empty list still yields the catch-all entry below
				if (array == null) {
					return;
				}
				List<ProfileInfo> messageinfolist = new LinkedList<ProfileInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject arrayObj = array.getJSONObject(i);
					int typeId = arrayObj.getInt("type_id");
					String name = arrayObj.getString("name");
					ProfileInfo socialObject = new ProfileInfo();
					// ProfileInfo fields are reused: location holds the type id as text and
					// birthday holds the name.
					socialObject.setLocation(String.valueOf(typeId));
					socialObject.setBirthday(name);
					messageinfolist.add(socialObject);
				}
				// A fixed catch-all entry is always appended after the server entries, so it is
				// last in the list.
				ProfileInfo socialObject = new ProfileInfo();
				socialObject.setLocation("123456");
				socialObject.setBirthday("全部消息");
				messageinfolist.add(socialObject);
				// The listener gets the list before the broadcast is sent.
				listener.onResult(messageinfolist);
				Intent intent = new Intent();
				intent.setAction("action_push_message"); // action,用于接收者过滤
																	// ， 自定义
				activity.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((progressDialog != null) && (progressDialog.isShowing()))
			AssistantApi.dismissDialog(progressDialog);
	}

	@Override
	public void onFailure(Throwable e, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

		if ((progressDialog != null) && (progressDialog.isShowing()))
			AssistantApi.dismissDialog(progressDialog);
	}
}
