// Stand-in for the JPush client SDK's notification with custom content (cn.jpush.android.data.CustomNotification).
package cn.jpush.android.data;

public class CustomNotification extends PushMessage {
	public String customContent = "";
}
