/*
 * Passes an activity result into the social share library's SSO flow. When the share service
 * exists and has an SSO handler for the request code, the request code, result code and intent
 * data go to it for authorization. Otherwise the result is dropped.
 */
package giant.activity.plugin;

import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

class SsoAuthorizeRunnable implements Runnable {
	final int requestCode;
	final int resultCode;
	final Intent data;
	final PluginDetailActivity activity;

	SsoAuthorizeRunnable(PluginDetailActivity activity, int requestCode, int resultCode, Intent data) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public void run() {
		if(this.activity.shareService != null) {
			UMSsoHandler ssoHandler = this.activity.shareService.getConfig().getSsoHandler(this.requestCode);
			if(ssoHandler != null) {
				ssoHandler.authorizeCallBack(this.requestCode, this.resultCode, this.data);
			}
		}

	}
}
