/*
 * Dispatches clicks on the third-party login screen by view id. The login button hides the soft
 * keyboard and then starts the activity's login. The register entry records an analytics event and
 * opens phone registration. Either back view acts as the back key.
 */
package giant.thirdapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import giant.activity.login.GammRegisterActivity;

class ThirdAppLoginClickListener implements
		android.view.View.OnClickListener {

	final ThirdAppLoginActivity activity;

	ThirdAppLoginClickListener(ThirdAppLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			try {
				// hide 输入法
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed through the clicked view's window token. Any exception
				// here or from attemptLogin is logged, not rethrown.
				imm.hideSoftInputFromWindow(v
						.getWindowToken(), 0);
				activity.attemptLogin();
			} catch (Exception e) {
				Logger.logInfo("LoginActivity", "exception" + e);
			}
			break;
		case R.id.third_party_login_register:
			MobclickAgent.onEvent(activity, "reg");
			Intent toGammRegist = new Intent(activity,
					GammRegisterActivity.class);
			toGammRegist.putExtra("phone_register", true);
			activity.startActivity(toGammRegist);
			break;
		case R.id.layout_back:
		case R.id.back:
			activity.onBackPressed();
		}
	}

}
