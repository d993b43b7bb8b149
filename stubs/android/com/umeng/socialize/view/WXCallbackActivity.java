// Stand-in for the Umeng social-share SDK (com.umeng.socialize.view.WXCallbackActivity), which no
// registry serves: the screen WeChat returns to after a share. No WeChat client answers here, so
// there is no response to take and the screen closes.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
