/*
 * Callback whose four handlers do nothing, for requests whose outcome is not needed, such as
 * AssistantApi.sendLog.
 */
package giant.assistant.common;

import giant.assistant.http.JsonCallback;

final class NoOpCallback extends JsonCallback {

	NoOpCallback() {
	}

	@Override
	public void onFailure(Throwable error, String content) {}

	@Override
	public void onSuccess(String message) {}

	@Override
	public void onStart() {}

	@Override
	public void onFinish() {}

}
