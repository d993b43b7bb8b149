/*
 * Click handler for the consume detail screen; one listed raw id goes back through onBackPressed
 * and every other id is ignored.
 */
package giant.activity.usermanage;

import android.view.View;

class ConsumeDetailClickListener implements View.OnClickListener {

	final ConsumeDetailActivity activity;
	ConsumeDetailClickListener(ConsumeDetailActivity act){
		activity=act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131427490:
			activity.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	    
}
