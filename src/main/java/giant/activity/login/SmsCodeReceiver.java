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
	public void onReceive(Context paramContext, Intent paramIntent) {

		if (paramIntent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			SmsMessage[] arrayOfSmsMessage = SmsUtils.getMessagesFromIntent(paramIntent);

			if ((arrayOfSmsMessage != null) && (arrayOfSmsMessage.length > 0)) {

				for (SmsMessage localSmsMessage : arrayOfSmsMessage) {

					String str = localSmsMessage.getDisplayMessageBody();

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
