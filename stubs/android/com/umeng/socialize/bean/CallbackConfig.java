// Stand-in for the Umeng social-share SDK (com.umeng.socialize.bean.CallbackConfig), which no
// registry serves: the common type of the listeners an app registers with UMSocialService.
package com.umeng.socialize.bean;

public class CallbackConfig {
	public interface ICallbackListener {
	}
}
