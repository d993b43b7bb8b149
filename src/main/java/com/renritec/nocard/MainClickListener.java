/*
 * Click handler for the pay-info button that keeps a reference to the MainActivity that created
 * it.
 */
package com.renritec.nocard;

import android.view.View;

class MainClickListener implements View.OnClickListener{
	final MainActivity activity;
	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {


	}
}
