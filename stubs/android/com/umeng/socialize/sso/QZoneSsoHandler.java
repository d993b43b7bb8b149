// Stand-in for the Umeng social-share SDK (com.umeng.socialize.sso.QZoneSsoHandler), which no
// registry serves: single sign-on with QQ Zone under the app's QQ app id, and the link that QQ
// Zone shares point to.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	private static String targetUrl;
	private final String appId;

	public QZoneSsoHandler(Activity activity, String appId) {
		super(5703);
		this.appId = appId;
	}

	public static void setTargetUrl(String url) {
		targetUrl = url;
	}
}
