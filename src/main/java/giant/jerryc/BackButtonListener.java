/*
 * Click listener that hands a tap on its view to the capture activity's back handling, as if the
 * system back key were pressed.
 */
package giant.jerryc;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	
	/**
	 * The activity whose onBackPressed each click invokes; it is fixed at construction.
	 */
	final CaptureActivity activity;
	
	BackButtonListener( CaptureActivity captureActivity ) {
		this.activity = captureActivity;
	}

	@Override
	public void onClick( View view ) {
		activity.onBackPressed();
	}

}
