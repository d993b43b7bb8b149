/*
 * Chooses the next screen from stored state when the welcome animation ends. A third-party extra
 * in the intent comes first. Next, missing login or an empty sn leads to goHelp. Then a pending
 * notification flag leads to goMainAndClearNotification. Then a stored password with no
 * third-party app id leads to goSetPassword. Otherwise goHome runs.
 */
package giant.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import giant.thirdapp.ThirdAppInfo;

class WelcomeAnimationListener implements AnimationListener {
	final WelComeActivity activity;
	WelcomeAnimationListener(WelComeActivity act){
		this.activity = act;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		boolean hasLogined = activity.defaultPrefs.getBoolean("hasLogined", false);
		String sn = activity.defaultPrefs.getString("sn", "");
		
		String pass = this.activity.getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).getString("password", "");
		
		// A third-party action in the extras takes priority and goes to third-party handling before
		// login state is checked.
		if(activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras().getString("com.galbevel.sso.APP_THIRD") != null){ 
			activity.handleThirdPartyIntent();
		}else{
			// hasLogined alone is not enough; an empty or absent sn also counts as logged out.
			if(!hasLogined || TextUtils.isEmpty(sn)){
				activity.goHelp();
			}else{
				boolean hasNotification = activity.defaultPrefs.getBoolean("has_notification", false);
				if(hasNotification){
					activity.goMainAndClearNotification();
				}else{
					// For example, a logged-in user with no pending notification and a stored
					// password reaches goSetPassword only while ThirdAppInfo has no app id; with
					// an app id set, goHome runs.
					if(!TextUtils.isEmpty(pass) && ThirdAppInfo.getInstance().getAppId() == null){
						activity.goSetPassword();
					}else{
						activity.goHome();
					}
				}
			}
		}
	}

	/**
	 * Repeat and start need no handling; only the end of the animation triggers navigation.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
