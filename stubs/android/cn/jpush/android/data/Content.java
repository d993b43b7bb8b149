// Stand-in for the JPush client SDK's content part of a rich message and an entry's icon: where it is fetched
// from, where it lies once fetched, and the texts that the native content view shows.
package cn.jpush.android.data;

import org.json.JSONObject;

import java.io.Serializable;

public class Content implements Serializable {
	public String url, localPath, title, message, summary, confirmText, cancelText;
	public int style;

	void read(JSONObject j) {
		if (j == null) return;
		url = j.optString("url", null);
		localPath = j.optString("localPath", null);
		title = j.optString("title", null);
		message = j.optString("message", null);
		summary = j.optString("summary", null);
		confirmText = j.optString("confirmText", null);
		cancelText = j.optString("cancelText", null);
		style = j.optInt("style");
	}
}
