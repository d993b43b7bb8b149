/*
 * Submit click handler for the verification screen that hides the keyboard and picks which change
 * request to send from the launching intent's extras.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbevel.lib.util.Logger;

class AddicatedUserVerifyClickListener implements View.OnClickListener{
	final AddicatedUserVerifyActivity activity;
	AddicatedUserVerifyClickListener(AddicatedUserVerifyActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			Bundle b = activity.getIntent().getExtras();
			// With extras, only a true input_real_name_only flag sends submitIdCardChange with the
			// uid and token from the same extras, and extras without it send nothing; with no
			// extras, submitLoginChange is sent.
			if (b != null) {
				if (b.getBoolean("input_real_name_only")) {
					String uid = b.getString("uid");
					String token = b.getString("token");
					Logger.logInfo("AddicatedUserVerifyActivity","uid:"+uid);
					activity.submitIdCardChange(uid, token);
				}
			} else {
				
				activity.submitLoginChange();
			}
			
		} catch (Exception e) {
			
			// Failures from the keyboard call or either submit are only printed.
			e.printStackTrace();
		}
		
	}

}
