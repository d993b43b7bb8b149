/*
 * Reply handler that ignores the response body and only closes the progress dialog, whether the
 * request succeeds or fails; AssistantApi.postToUrl uses it.
 */
package giant.assistant.common;

import android.app.ProgressDialog;

import giant.assistant.http.JsonCallback;

final class DismissCallback extends JsonCallback {

	final ProgressDialog dialog;

	DismissCallback(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}

	}

	@Override
	public void onSuccess(String message) {
		if (dialog != null && dialog.isShowing()) {
			AssistantApi.dismissDialog(dialog);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {

	}

}
