/*
 * Handles the payment result posted as message 1, whose object is the raw result string. It closes
 * the wait dialog and then ends the activity with a result code the caller can branch on. The
 * string is cut at its resultStatus and memo markers, and PayResultParser also reads it. Parser
 * status 1 wins first, then a resultStatus of 9000, then everything else. Each outcome also puts a
 * statute extra from 0 to 3 into the returned intent.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;

import giant.pay.PayResultParser;

class AlipayResultHandler extends Handler {

    final PayListV2Activity activity;

    AlipayResultHandler(PayListV2Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The cast happens before the switch, so a non-string object goes to the outer catch
            // and the message ends without finishing the activity.
            String resultInfo = (String) msg.obj;
            Logger.logInfo("PayListV2Activity", "pay result" + resultInfo);
            switch (msg.what) {
                case 1:
                    activity.dismissWaitDialog();
                    Logger.logInfo("PayListV2Activity", resultInfo);
                    try {
                        int statusPosition = resultInfo.indexOf("resultStatus=");
                        int midPosition = resultInfo.indexOf("};memo=");
                        // The status is the text between resultStatus={ and };memo=, so
                        // resultStatus={9000};memo={};result={} gives 9000.
                        String status = resultInfo.substring(statusPosition + "resultStatus={".length(), midPosition);
                        int memoPosition = resultInfo.indexOf("memo={");
                        int resultPosition = resultInfo.indexOf("};result=");
                        String memo = resultInfo.substring(memoPosition + "memo={".length(), resultPosition);
                        PayResultParser payResultParser = new PayResultParser(resultInfo);
                        // This check comes before the status text, so parser status 1 gives result
                        // 605 even when the status reads 9000.
                        if (payResultParser.getStatus() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("statute", "0");
                            activity.setResult(605, intent);
                            activity.finish();
                        } else if (status.equals("9000")) {
                            Intent intent = new Intent();
                            intent.putExtra("statute", "1");
                            activity.setResult(602, intent);
                            activity.finish();
                        } else {
                            Logger.logInfo("PayListV2Activity", "status:" + status);
                            Intent intent = new Intent();
                            intent.putExtra("statute", "2");
                            activity.setResult(603, intent);
                            activity.finish();
                        }
                    } catch (Exception e) {
                        // A missing marker makes substring throw, which lands here and returns
                        // result 604 with statute 3.
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.putExtra("statute", "3");
                        activity.setResult(604, intent);
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
