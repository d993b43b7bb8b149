/*
 * Handles the outcome of fetching order info for the payment list, cancelling the progress dialog
 * first unless the activity is finishing. Message 30 carries the decrypted order query: the trade
 * number goes into extraData, the total fee into extraInfo, and the whole query is passed to
 * requestPayList. Message 31 shows the server's error text and message 35 a generic order failure.
 * Both failure cases also send a warning log built with AssistantApi.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

import giant.assistant.common.AssistantApi;

class PayOrderHandler extends Handler {

    final PayListV2Activity activity;

    PayOrderHandler(PayListV2Activity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (!activity.isFinishing() && activity.progressDialog != null)
            activity.progressDialog.cancel();
        switch (msg.what) {
            case 30:
                // pull the trade number and the total fee out of the decrypted order query
                String data = msg.obj.toString();
                int numberPosition = data.indexOf("&out_trade_no=");
                int subjectPosition = data.indexOf("&subject=");
                // The plus one at the start and minus one at the end drop the quotes around the
                // value, so &out_trade_no="A1"&subject= gives A1.
                activity.extraData = data.substring(numberPosition + "&out_trade_no=".length() + 1, subjectPosition - 1);
                int bodyPosition = data.indexOf("&subject=");
                int feePosition = data.indexOf("&body=");
                int totalFeePosition = data.indexOf("&total_fee=");
                int notifyPosition = data.indexOf("&notify_url=");
                // Same trimming for the fee: &total_fee="5.00"&notify_url= yields 5.00.
                activity.extraInfo = data.substring(totalFeePosition + "&total_fee=".length() + 1, notifyPosition - 1);
                activity.requestPayList(msg.obj.toString());
                break;
            case 31:
                ToastUtils.showTextToast(activity, msg.obj.toString());
                // The failure text plus a fixed suffix goes into a collect log, which is sent
                // under crash/normal/warn.
                String message = AssistantApi.buildCollectLog(activity, msg.obj.toString()
                                + "\u652f\u4ed8\u5931\u8d25\uff01\uff01\uff01",
                        "OnLinePayV2Activity.this",
                        "\u652f\u4ed8\u9875\u9762");
                AssistantApi.sendLog(activity, "crash/normal/warn", message);
                break;
            case 35:
                ToastUtils.showTextToast(activity, R.string.pay_order_failed);
                String faildMsg = AssistantApi.buildCollectLog(activity, activity.getString(R.string.pay_order_failed),
                        "OnLinePayV2Activity.this",
                        "\u652f\u4ed8\u9875\u9762");
                AssistantApi.sendLog(activity, "crash/normal/warn", faildMsg);
                break;
        }
        super.handleMessage(msg);
    }
}
