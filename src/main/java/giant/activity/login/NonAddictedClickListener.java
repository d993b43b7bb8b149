/*
 * Handles clicks on NonAddictedIdentificationActivity. The red button hides the keyboard, then
 * either unbinds the phone account or submits identification, depending on the activity's
 * phoneAccountUnbind flag. The help text closes the activity.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NonAddictedClickListener implements View.OnClickListener {
	final NonAddictedIdentificationActivity activity;
	NonAddictedClickListener(NonAddictedIdentificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zi_buttonRed: {
				try {
					InputMethodManager imm = (InputMethodManager) this.activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					// The flag is read at click time, so the same button serves both modes.
					// Exceptions are only printed.
					if (this.activity.phoneAccountUnbind) {
						activity.unbindPhone();
					} else {
						activity.submitIdentification();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.zi_text_help: {
				this.activity.finish();
				break;
			}
		}
	}

}
