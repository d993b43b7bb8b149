/*
 * HTTP callback for the name and identity change request: after logging, it hands errors to
 * activity.onError and the raw reply to handleChangeResponse tagged edit_identification.
 */
package giant.activity.usermanage;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

class AddicatedUserVerifyResultCallback implements Callback {
	final AddicatedUserVerifyActivity activity;

	AddicatedUserVerifyResultCallback(AddicatedUserVerifyActivity act) {
		activity = act;
	}

	@Override
	public void onError(Exception e) {
		Logger.logInfo("AddicatedUserVerifyActivity",
				"response after edit name and identification onError" + e);
		activity.onError(e);
	}

	@Override
	public void onSuccess(String response) {

		Logger.logInfo("AddicatedUserVerifyActivity",
				"response after edit name and identification");
		activity.handleChangeResponse(response, "edit_identification");

	}

}
