// Stand-in for the Umeng social-share SDK (com.umeng.socialize.bean.CustomPlatform), which no
// registry serves: a panel entry whose share the app carries out itself through its
// OnCustomPlatformClickListener.
package com.umeng.socialize.bean;

public class CustomPlatform {
	private final SHARE_MEDIA platform;

	public CustomPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}
}
