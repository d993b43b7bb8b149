/*
 * Next-button handler that launches the intent the activity prepared in nextIntent and then
 * finishes the activity; nextIntent has to be set before the first click.
 */
package giant.activity.login;

import android.view.View;

class BindAccountNextClickListener implements android.view.View.OnClickListener {

	final BindAccountSuccessActivity activity;

	BindAccountNextClickListener(BindAccountSuccessActivity bindAccountSuccessActivity) {

		activity = bindAccountSuccessActivity;
	}

	@Override
	public void onClick(View v) {
		com.renritec.nocard.Logger.getInstance().log("+++++++++nextButton++++++");
		activity.startActivity(activity.nextIntent);

		activity.finish();

	}

}
