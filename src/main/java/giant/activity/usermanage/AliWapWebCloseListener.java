/*
 * Close handler for the web screen: the three listed ids share one branch that clears the web
 * cache and then finishes the activity.
 */
package giant.activity.usermanage;

import android.view.View;

class AliWapWebCloseListener implements View.OnClickListener {
	final AliWapWebActivity activity;

	AliWapWebCloseListener(AliWapWebActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 2131427490:
		case R.id.title_add_btn:

		case 2131428006:
			activity.clearWebCache();
			activity.finish();
			break;

		}
	}
}
