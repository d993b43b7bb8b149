/*
 * Click handler for the add-entruster screen: the two listed raw ids go back through
 * onBackPressed, and the submit button hides the keyboard, then either animates an empty account
 * field or starts submitEntrust.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import giant.utils.AnimationHelper;

class AddEntrusterClickListener implements View.OnClickListener {
	final AddEntruster activity;

	AddEntrusterClickListener(AddEntruster act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 2131427340:
		case 2131427490:
			activity.onBackPressed();
			break;

		case R.id.passpod_button_sumbit:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// An empty account string only plays the animation; no request is made.
			if (activity.accountInput.getText().toString().equals("")) {
				activity.accountInput.startAnimation(AnimationHelper
						.loadAnimation(activity));
			} else {
				// Exceptions from submitEntrust are only printed, so this click handler never
				// throws.
				try {
					activity.submitEntrust();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		}

	}
}
