// Stand-in for the JPush client SDK's dialog message (cn.jpush.android.data.PushDialogInfo, type 2): a dialog
// whose confirm plays a media file (from url, or localPath once fetched) with a link to targetUrl.
package cn.jpush.android.data;

import org.json.JSONObject;

public class PushDialogInfo extends PushMessage {
	public int loadMode;
	public String localPath, targetUrl, filePath;

	@Override
	void read(JSONObject j) {
		super.read(j);
		loadMode = j.optInt("loadMode");
		localPath = j.optString("localPath", null);
		targetUrl = j.optString("targetUrl", null);
	}
}
