// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves: the
// device's default feedback conversation (model.Conversation, kept on the device and synced with
// the stand-in feedback server) and the user's contact details, kept in SharedPreferences "umeng_fb".
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAgent {
	private final Context context;
	private final SharedPreferences store;

	public FeedbackAgent(Context context) {
		this.context = context;
		this.store = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public void sync() {
		getDefaultConversation().sync(null);
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}

	public UserInfo getUserInfo() {
		if (!store.contains("user_info")) return null;
		try {
			JSONObject saved = new JSONObject(store.getString("user_info", "{}"));
			UserInfo info = new UserInfo();
			info.setContact(map(saved.optJSONObject("contact")));
			info.setRemark(map(saved.optJSONObject("remark")));
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public void setUserInfo(UserInfo info) {
		JSONObject saved = new JSONObject();
		try {
			if (info.getContact() != null) saved.put("contact", new JSONObject(info.getContact()));
			if (info.getRemark() != null) saved.put("remark", new JSONObject(info.getRemark()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString("user_info", saved.toString()).putLong("user_info_at", System.currentTimeMillis()).commit();
	}

	public long getUserInfoLastUpdateAt() {
		return store.getLong("user_info_at", 0L);
	}

	private static Map<String, String> map(JSONObject o) {
		if (o == null) return null;
		Map<String, String> m = new HashMap<String, String>();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			m.put(k, o.optString(k));
		}
		return m;
	}
}
