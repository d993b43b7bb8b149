/*
 * Listener for welcome-screen data whose onResult ignores the result it receives.
 */
package giant.activity;

import giant.assistant.listener.AssistantEventListener;

class WelcomeDataListener implements AssistantEventListener {
	final WelComeActivity activity;
	WelcomeDataListener(WelComeActivity act){
		this.activity = act;
	}

	@Override
	public void onResult(Object data) {
		
	}

}
