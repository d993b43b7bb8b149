// Stand-in for the JPush client SDK's rich message (cn.jpush.android.data.RichPushMessage, type 1):
// a web page (contentMode 1) or a native content view (contentMode 0).
package cn.jpush.android.data;

import org.json.JSONObject;

public class RichPushMessage extends ExtendedMessage {
	public int contentMode;
	public Content content = new Content();

	@Override
	void read(JSONObject j) {
		super.read(j);
		contentMode = j.optInt("contentMode");
		content.read(j.optJSONObject("page"));
	}
}
