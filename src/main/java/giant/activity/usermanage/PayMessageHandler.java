/*
 * Handles OnLinePayV2Activity's order messages. Every message first cancels progressDialog unless
 * the activity is finishing. what 30 parses the decrypted order string and requests payment. 31
 * and 35 show a toast and send a warning log. 68 runs an OrderTask on msg.obj.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.assistant.common.AssistantApi;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.renritec.order.OrderTask;

class PayMessageHandler extends Handler {
	final OnLinePayV2Activity activity;

	PayMessageHandler(OnLinePayV2Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (!activity.isFinishing() && activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
		switch (msg.what) {

		case 30:
			String orderStringAlipay = msg.obj.toString();

			int orderNoStart = orderStringAlipay.indexOf("&out_trade_no=");
			int orderNoEnd = orderStringAlipay.indexOf("&subject=");
			// Each value is cut between two markers: the start skips the marker plus one
			// character, and the end drops one character, which trims a quote on each side. For
			// &out_trade_no="A1"&subject= this gives A1. A missing marker gives -1, and substring
			// throws.
			activity.payOrderNo = orderStringAlipay.substring(orderNoStart
					+ "&out_trade_no=".length() + 1, orderNoEnd - 1);

			int pointsStart = orderStringAlipay.indexOf("&subject=");
			int pointsEnd = orderStringAlipay.indexOf("&body=");
			// payCallbackUrl receives the subject value, and payChannelId below receives the
			// total_fee value; PayResultHandler later sends both as extras.
			activity.payCallbackUrl = orderStringAlipay.substring(pointsStart
					+ "&subject=".length() + 1, pointsEnd - 1);

			int feeStart = orderStringAlipay.indexOf("&total_fee=");
			int feeEnd = orderStringAlipay.indexOf("&notify_url=");
			activity.payChannelId = orderStringAlipay.substring(feeStart
					+ "&total_fee=".length() + 1, feeEnd - 1);

			Logger.logInfo("OnLinePayActivity", "orderNo:" + activity.payOrderNo
					+ "total Points:" + activity.payCallbackUrl + "total Fee:"
					+ activity.payChannelId);
			// The whole order string, not the extracted fields, goes to requestPayOrder.
			activity.requestPayOrder(msg.obj.toString());
			break;

		// 生成订单错误
		case 31:
			ToastUtils.showTextToast(activity, msg.obj.toString());
			String log5 = AssistantApi.buildCollectLog(activity, msg.obj.toString() + "支付失败！！！",
					"OnLinePayV2Activity.this", "支付页面");
			AssistantApi.sendLog(activity, "crash/normal/warn",
					log5);
			break;

		// 获取数据出错
		case 35:
			ToastUtils.showTextToast(activity, R.string.http_exception_error);
			String log7 = AssistantApi.buildCollectLog(activity, activity.getString(R.string.http_exception_error),
					"OnLinePayV2Activity.this", "支付页面");
			AssistantApi.sendLog(activity, "crash/normal/warn",
					log7);
			break;
		case 68:
			// msg.obj must be non-null here; its string form is the only input OrderTask gets.
			String tn = msg.obj.toString();
			OrderTask orderTask = new OrderTask(tn);
			orderTask.execute();
			break;

		}
		super.handleMessage(msg);

	}
}
