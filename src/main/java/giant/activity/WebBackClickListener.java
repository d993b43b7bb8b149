/*
 * Finishes the web screen when back_layout or forget_view is clicked; other views are ignored.
 */
package giant.activity;

import android.view.View;
import android.view.View.OnClickListener;

class WebBackClickListener implements OnClickListener{
	final WebActivity activity;
	WebBackClickListener(WebActivity act){
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(v.getId() == R.id.back_layout || id == R.id.forget_view){
	    	activity.finish();
	    }
	}
}
