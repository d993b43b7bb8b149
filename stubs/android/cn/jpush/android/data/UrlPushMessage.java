// Stand-in for the JPush client SDK's URL message (cn.jpush.android.data.UrlPushMessage, type 0): a page
// shown in the app (openMode 0) or handed to a browser.
package cn.jpush.android.data;

import org.json.JSONObject;

public class UrlPushMessage extends PushMessage {
	public int openMode;
	public String localPath;

	@Override
	void read(JSONObject j) {
		super.read(j);
		openMode = j.optInt("openMode");
		localPath = j.optString("localPath", null);
	}
}
