/*
 * Fills PhoneAccountRegisterActivity's verification field from incoming SMS. On the SMS-received
 * broadcast it reads the message parts and keeps only bodies containing a fixed signature. It then
 * extracts the code and writes it into verifyCodeInput.
 */
package giant.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import giant.utils.SmsUtils;

class PhoneAccountSmsReceiver extends BroadcastReceiver {
	final PhoneAccountRegisterActivity activity;
	PhoneAccountSmsReceiver(PhoneAccountRegisterActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            SmsMessage[] msgs = SmsUtils.getMessagesFromIntent(intent);
            String code = "";
            // Every part is checked in order, so if several contain the signature, the code from
            // the last one stays in the field.
            if (msgs != null && msgs.length > 0) {
                for (SmsMessage msg : msgs) {
                	String msgbody = msg.getDisplayMessageBody();
                    msg.getDisplayOriginatingAddress();
                  
                    //只处理含指定签名的短信
                    if(msgbody.contains("示例科技")){
                    	code = SmsUtils.extractVerificationCode(msgbody);
                    	activity.verifyCodeInput.setText(code);
                    	// Puts the cursor after the inserted code, so for a six-character code the
                    	// selection is at 6.
                    	activity.verifyCodeInput.setSelection(code.length());
                    }
                }
            }
        }
    }
	
}
