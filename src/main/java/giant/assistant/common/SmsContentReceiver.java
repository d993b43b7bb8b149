/*
 * Broadcast receiver that, for the SMS-received action, turns the intent's pdus extra into
 * SmsMessage objects. It writes each message body and sender address to the Logger. It returns
 * nothing and hands no data to other code.
 */
package giant.assistant.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.renritec.nocard.Logger;

public class SmsContentReceiver extends BroadcastReceiver {
    private String lastMessage = "";
    public SmsContentReceiver() {
    }

    public final SmsMessage[] parseMessages(Intent intent) {
        // The pdus extra holds one byte array per message part and must be present; if it is null,
        // reading its length throws.
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pduObjs = new byte[pdus.length][];
		for (int i = 0; i < pdus.length; i++) {
			pduObjs[i] = (byte[]) pdus[i];
		}
		byte[][] pdus1 = new byte[pduObjs.length][];
		int pduCount = pdus1.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus1[i] = pduObjs[i];
			// One SmsMessage is built per part, so a long text split into three parts yields three
			// entries, each logged separately.
			msgs[i] = SmsMessage
					.createFromPdu(pdus1[i]);
		}
		return msgs;
	}
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
        // Intents with any other action are ignored.
        if(action.equals("android.provider.Telephony.SMS_RECEIVED")){
            SmsMessage[] messages = parseMessages(intent);
            for (SmsMessage sms : messages) {
            	String message = sms.getDisplayMessageBody();
            	String ddd = sms.getDisplayOriginatingAddress();

            	if (message.contains("客服热线000-00000000")) {
            		message.substring(10, 16);
            	}
            	Logger.getInstance().log("++++++++++++++>"+message +"\t displayMessage=>\t ddd = >"+ddd);
            }
        }
    }
}
