// Stand-in for the Umeng social-share SDK (com.umeng.socialize.sso.UMSsoHandler), which no
// registry serves: the single sign-on of one platform, found again by the request code of the
// authorization activity when its result comes back.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;
	private boolean authorized;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Takes the result of the platform's authorization activity. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			authorized = resultCode == Activity.RESULT_OK;
		}
	}
}
