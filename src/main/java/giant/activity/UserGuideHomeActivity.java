/*
 * Last page of the user guide, which hands over to the main tabs on the first touch.
 */
package giant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

public class UserGuideHomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_guide_layout_5);

		ActivityManager.getInstance().addActivity(this);
		
	}

	/**
	 * The first touch event of any action marks the guide as seen, opens MainTabActivity and
	 * finishes, so a single tap ends the guide. commit writes the flag synchronously, so it is
	 * stored before the next screen starts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.logInfo("UserGuideHomeActivity", "onToucEvent:"
				+ event.getAction());
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("has_user_guider", true);
		editor.commit();
		startActivity(new Intent(this, MainTabActivity.class));

		this.finish();
		return true;
	}
}
