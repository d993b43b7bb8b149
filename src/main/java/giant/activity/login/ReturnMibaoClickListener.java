/*
 * Hides the keyboard and then calls requestInitPwd for the confirm button; the back control and
 * the container view both act as a back press.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReturnMibaoClickListener implements android.view.View.OnClickListener {

	final ReturnMibaoActivity activity;

	ReturnMibaoClickListener(ReturnMibaoActivity returnMibaoActivity) {

		activity = returnMibaoActivity;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();

		if (i == R.id.confirm_btn) {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				activity.requestInitPwd();

			} catch (Exception e) {
				// Exceptions from the request are printed and swallowed, so the screen stays as it
				// was.
				e.printStackTrace();
			}
		} else if (i == R.id.back || i == R.id.container) {

			activity.onBackPressed();
		}

	}

}
