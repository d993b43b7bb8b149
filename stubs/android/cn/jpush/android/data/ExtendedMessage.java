// Stand-in for the JPush client SDK's message with a file or app to fetch (cn.jpush.android.data.ExtendedMessage).
package cn.jpush.android.data;

import org.json.JSONObject;

public class ExtendedMessage extends PushMessage {
	public String extra, downloadPath, installPath, installName, localFilePath;
	public boolean installed, showLocalFile;
	public Content icon = new Content();

	@Override
	void read(JSONObject j) {
		super.read(j);
		extra = j.optString("extra", null);
		installPath = j.optString("installPath", null);
		installName = j.optString("installName", null);
		localFilePath = j.optString("localFilePath", null);
		showLocalFile = j.optBoolean("showLocalFile");
		icon.read(j.optJSONObject("icon"));
	}
}
