/*
 * Sends a click on either the back button or the top view to the activity's normal back handling;
 * clicks on other views are ignored.
 */
package giant.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AppRecommendBackListener implements OnClickListener {
	final AppRecommendActivity activity;
	AppRecommendBackListener(AppRecommendActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_back_button || id == R.id.top){
		       activity.onBackPressed();
		}
	}
}
