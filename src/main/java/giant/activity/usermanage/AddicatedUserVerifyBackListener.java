/*
 * Click handler for the verification screen; both listed raw view ids go back through
 * onBackPressed, and any other id does nothing.
 */
package giant.activity.usermanage;

import android.view.View;

class AddicatedUserVerifyBackListener implements View.OnClickListener{
	final AddicatedUserVerifyActivity activity;
	AddicatedUserVerifyBackListener(AddicatedUserVerifyActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 返回按钮
		case 2131427340:
			activity.onBackPressed();
			break;
		case 2131427490:	
				activity.onBackPressed();
			break;
		}
		
	}


}
