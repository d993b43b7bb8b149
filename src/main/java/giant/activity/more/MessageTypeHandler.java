/*
 * Applies server results to the message-type screen on the main thread. Every message first
 * cancels the progress dialog unless the activity is finishing, and any string in obj is toasted.
 * The what code then selects loading error (0x10), enable (0x3b), disable (0x3c) or a queried
 * status (0x3e), and each of the last three sets both the enabled flag and the checkbox drawable.
 */
package giant.activity.more;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class MessageTypeHandler extends Handler {

	final ShieldedMessageType messageType;

	MessageTypeHandler(ShieldedMessageType messageType) {
		this.messageType = messageType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (messageType.progressDialog != null && !messageType.isFinishing()) {
			messageType.progressDialog.cancel();
		}

		// Callbacks put the server's strInfo here on a non-zero code without setting what, so that
		// message, obtained with what 0, matches no case below.
		if (msg.obj != null) {
			String desc = msg.obj.toString();
			ToastUtils.showTextToast(messageType, desc);
		}

		switch (msg.what) {
			case 0x10 :
				ToastUtils.showTextToast(messageType, R.string.loading_error);
				break;
			case 0x3b :
				messageType.enabled = true;
				messageType.checkBox.setBackgroundResource(R.drawable.checkbox_enabled);
				String nameString = msg.getData().getString("message_type_name");
				ToastUtils.showTextToast(messageType,
						String.format(messageType.getText(R.string.shield_game_msg_on)
								.toString(), nameString));
				break;

			case 0x3c :
				messageType.enabled = false;
				messageType.checkBox.setBackgroundResource(R.drawable.checkbox_disabled);
				String nameString2 = msg.getData().getString("message_type_name");
				ToastUtils
						.showText(messageType, String.format(messageType
								.getText(R.string.shield_game_msg_off).toString(),
								nameString2));
				break;
			case 0x3e :
				int messageTypeStatus = msg.arg1;
				String binaryMsgTypeStatus = Integer.toBinaryString(messageTypeStatus);
				// Example: status 6 gives "110", length 3, mStatus 1 and substring(0, 1) "1"; this
				// value only feeds the log line.
				int mStatus = binaryMsgTypeStatus.length() - 2;
				// bit 2 of the status; binary strings shorter than three digits have it unset
				String msgTypeStatus = mStatus >= 1 ? binaryMsgTypeStatus.substring(mStatus - 1,
						mStatus) : "0";
				Logger.logInfo("ShieldedMessageType", "product status:"
						+ msgTypeStatus);
				// Only bit 2 decides the state: statuses 4 or 5 disable the checkbox, while 0, 1
				// or 3 enable it.
				if ((messageTypeStatus & 0x4) == 4) {
					messageType.checkBox.setBackgroundResource(R.drawable.checkbox_disabled);
					messageType.enabled = false;
				} else {
					messageType.checkBox.setBackgroundResource(R.drawable.checkbox_enabled);
					messageType.enabled = true;
				}
				break;
		}
	}
}
