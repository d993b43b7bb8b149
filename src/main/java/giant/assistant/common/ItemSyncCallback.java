package giant.assistant.common;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import giant.assistant.listener.AssistantEventListener;
import giant.assistant.http.JsonCallback;
import giant.model.ProfileInfo;
import giant.plugindb.MessageDatabase;

/**
 * Stores each row in MessageDatabase, matched by nickname and tagged with key as company, then
 * reports the row count.
 */
class ItemSyncCallback extends JsonCallback {
	ItemSyncCallback(AssistantApi holder, String key, Activity activity, AssistantEventListener listener) {
		this.holder = holder;
		this.key = key;
		this.activity = activity;
		this.listener = listener;
	}

	final AssistantApi holder;
	final String key;
	final Activity activity;
	final AssistantEventListener listener;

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
				// A non-zero code ends silently, with no toast and no listener call.
				return;
			} else {
				if (jo.getString("dataObject").equals("[]")) {
					return;
				}

				JSONArray array = jo.getJSONArray("dataObject");

				int length = array.length();
				for (int i = 0; i < length; i++) {
					// Raw row text; hometown is the span from its first "{" to its first "}", e.g.
					// a row ending ,{"c":1}] gives {"c":1}, or "" if either brace is absent.
					String cell = array.getString(i);
					JSONArray row = array.getJSONArray(i);
					// Rows need at least eight entries and index 6 is skipped; a short row throws
					// and stops the loop, leaving earlier rows stored.
					String nickName = row.get(0).toString();

					String realName = row.get(1).toString();

					String remark = row.get(2).toString();
					String location = row.get(3).toString();
					String birthday = row.get(4).toString();

					String sex = row.get(5).toString();
					String friendid = row.get(7).toString();
					int first = cell.indexOf("{");
					int second = cell.indexOf("}");
					String hometown = "";
					if (first != -1 && second != -1) {
						hometown = cell.substring(first, second + 1);
					}

					ProfileInfo dest = new ProfileInfo();
					dest.setCompany(key);
					dest.setNickname(nickName);
					dest.setAvatar(realName);
					dest.setSignature(remark);
					dest.setLocation(location);
					dest.setBirthday(birthday);
					dest.setSex(Integer.parseInt(sex));
					dest.setHometown(hometown);
					dest.setLevel(1);
					dest.setRemark(friendid);
					// The database is created once on the holder and reused, but opened and closed
					// for every row.
					if (holder.notifyTarget == null) {
						holder.notifyTarget = new MessageDatabase(activity);
					}
					holder.notifyTarget.open();
					if (holder.notifyTarget.getMessage(nickName) != null) {
						holder.notifyTarget.upsertMessage(dest);
					} else {
						holder.notifyTarget.insertMessage(dest);
					}

					holder.notifyTarget.close();
				}
				// Called only after every row is stored.
				listener.onResult(length);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e, String message) {
		Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
	}
}
