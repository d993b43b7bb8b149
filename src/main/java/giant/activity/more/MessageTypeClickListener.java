/*
 * Routes clicks on the message-type screen: the back view finishes the activity, and the checkbox
 * sends a shield request whose action depends on the current enabled flag.
 */
package giant.activity.more;

import android.view.View;

import com.galbevel.lib.util.Logger;

class MessageTypeClickListener implements View.OnClickListener {

	final ShieldedMessageType messageType;

	MessageTypeClickListener(ShieldedMessageType messageType) {
		this.messageType = messageType;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				messageType.finish();
				break;
			case R.id.alert_indicator_checkbox:
				Logger.logInfo("ShieldedMessageType", " mEnableService"
						+ messageType.enabled);
				// A false flag sends "OFF" and a true flag sends "ON". The toggle callback maps a
				// successful "OFF" to 0x3b (flag true) and "ON" to 0x3c (flag false), so each
				// click flips the state; a failure here is only printed.
				if (!messageType.enabled) {
					try {
						messageType.submitShieldType("OFF");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						messageType.submitShieldType("ON");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
