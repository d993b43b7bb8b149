/*
 * Watches incoming SMS broadcasts. When a message body contains the expected marker text, it
 * extracts the verification code, fills the change-phone screen's code field and moves the cursor
 * to its end.
 */
package giant.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import giant.utils.SmsUtils;

class SmsCodeReceiver extends BroadcastReceiver {

	final ChangePhoneBindActivity activity;

	SmsCodeReceiver(ChangePhoneBindActivity changePhoneBindActivity) {

		activity = changePhoneBindActivity;
	}

	// 获取短信消息
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			SmsMessage[] arrayOfSmsMessage = SmsUtils.getMessagesFromIntent(intent);

			if ((arrayOfSmsMessage != null) && (arrayOfSmsMessage.length > 0)) {

				// When several matching messages arrive in one broadcast, each overwrites the
				// field, so the last match wins.
				for (SmsMessage smsMessage : arrayOfSmsMessage) {

					String str = smsMessage.getDisplayMessageBody();

					if (str.contains("巨人网络")) {

						String code = SmsUtils.extractVerificationCode(str);

						activity.verifyCodeInput.setText(code);
						activity.verifyCodeInput.setSelection(code.length());

					}

				}
			}
		}
	}
}
