// Stand-in for the Umeng social-share SDK (com.umeng.socialize.sso.SinaSsoHandler), which no
// registry serves: single sign-on with Sina Weibo.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5701);
	}
}
