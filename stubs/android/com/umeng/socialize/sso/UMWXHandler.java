// Stand-in for the Umeng social-share SDK (com.umeng.socialize.sso.UMWXHandler), which no registry
// serves: the WeChat (or WeChat Moments) entry of the share panel under the app's WeChat app id.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.listener.SocializeListeners.OnCustomPlatformClickListener;

public class UMWXHandler {
	private final String appId;
	private final String targetUrl;
	private String circleTitle;
	private OnCustomPlatformClickListener listener;

	public UMWXHandler(Activity activity, String appId, String targetUrl) {
		this.appId = appId;
		this.targetUrl = targetUrl;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}

	/** With a listener set, choosing this entry hands the share to the app. */
	public void setListener(OnCustomPlatformClickListener listener) {
		this.listener = listener;
	}

	public OnCustomPlatformClickListener getListener() {
		return listener;
	}
}
