/*
 * Handles the verify screen's buttons: the verify button hides the soft keyboard and then submits,
 * and forget_view closes the screen.
 */
package giant.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.galbevel.lib.util.Logger;

class VerifyUserClickListener implements OnClickListener {
	final VerifyUserActivity activity;
	VerifyUserClickListener(VerifyUserActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.button_verify){
			try {
				// An exception from hiding the keyboard skips the submit; any exception here is
				// logged and not rethrown.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		    	activity.submitVerification();
			} catch (Exception e) {
				Logger.logInfo("VerifyUserActivity", "exception" + e);
			}
		}else if(id == R.id.forget_view){
			activity.finish();
		}
	}
}
