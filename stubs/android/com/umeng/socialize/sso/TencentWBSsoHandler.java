// Stand-in for the Umeng social-share SDK (com.umeng.socialize.sso.TencentWBSsoHandler), which no
// registry serves: single sign-on with Tencent Weibo.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super(5702);
	}
}
