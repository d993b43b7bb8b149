// Stand-in for the Umeng social-share SDK (com.umeng.socialize.bean.SocializeConfig), which no
// registry serves: which platforms the share panel offers, in what order, and their handlers.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
	private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
	private final Map<SHARE_MEDIA, UMWXHandler> wxHandlers = new EnumMap<SHARE_MEDIA, UMWXHandler>(SHARE_MEDIA.class);
	private String qqTargetUrl;

	public void removePlatform(SHARE_MEDIA[] platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA[] platforms) {
		order.clear();
		order.addAll(Arrays.asList(platforms));
	}

	/** The platforms of the panel: the order set first, then the others, without the removed ones. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(order);
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			if (!platforms.contains(platform)) {
				platforms.add(platform);
			}
		}
		platforms.removeAll(removed);
		return platforms;
	}

	public void supportQQPlatform(Activity activity, boolean sso, String targetUrl) {
		qqTargetUrl = targetUrl;
	}

	public UMWXHandler supportWXPlatform(Activity activity, String appId, String targetUrl) {
		UMWXHandler handler = new UMWXHandler(activity, appId, targetUrl);
		wxHandlers.put(SHARE_MEDIA.WEIXIN, handler);
		return handler;
	}

	public UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String targetUrl) {
		UMWXHandler handler = new UMWXHandler(activity, appId, targetUrl);
		wxHandlers.put(SHARE_MEDIA.WEIXIN_CIRCLE, handler);
		return handler;
	}

	public UMWXHandler getWXHandler(SHARE_MEDIA platform) {
		return wxHandlers.get(platform);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		for (int i = 0; i < ssoHandlers.size(); i++) {
			if (ssoHandlers.get(i).getRequestCode() == handler.getRequestCode()) {
				ssoHandlers.set(i, handler);
				return;
			}
		}
		ssoHandlers.add(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
