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
		case R.id.backButton:
		case R.id.title_add_btn:

		case R.id.editButton:
			activity.clearWebCache();
			activity.finish();
			break;

		}
	}
}
