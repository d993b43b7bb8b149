/*
 * Reads SMS messages from a received-SMS intent and extracts a six-character numeric code from
 * message text.
 */
package giant.utils;

import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {

    public static String extractVerificationCode(String msgBody) {
        String pattern = "[0-9\\.]+";
        String verifyCode="";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(msgBody);
        // Runs of digits and dots are scanned, and the last run exactly six characters long wins.
        // For example, "123456 expires in 10 min" gives "123456". With no such run, the result
        // stays "".
        while (m.find()) {
            if(m.group().length()==6){
            	verifyCode = m.group();
            }
        }

        return verifyCode;
    }

    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        SmsMessage retMsgs[] = null;
        // Each "pdus" entry is one raw PDU byte array, converted into an SmsMessage in order.
        Object pdus[] = (Object[]) intent.getSerializableExtra("pdus");
        byte pdusBytes[][] = new byte[pdus.length][];
        for (int i = 0; i < pdus.length; i++) {
            pdusBytes[i] = (byte[]) pdus[i];
        }
        byte receivedPdus[][] = new byte[pdusBytes.length][];
        int nbrOfPdus = receivedPdus.length;
        retMsgs = new SmsMessage[nbrOfPdus];
        for (int i = 0; i < nbrOfPdus; i++) {
            receivedPdus[i] = pdusBytes[i];
            retMsgs[i] = SmsMessage.createFromPdu(receivedPdus[i]);
        }
        return retMsgs;
    }
}
