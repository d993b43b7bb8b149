// Stand-in for the Alipay secure-pay client's pay call (giant.alipay.MobileSecurePayer, which hands
// an order string to the Alipay app and posts the app's answer to the caller's Handler). There is
// no Alipay app here, so nothing is paid: the answer, posted from a worker thread as the client
// does, is resultStatus 6001 (the user left the payment) with the order's parameters as result.
// Only after a test's own setPaid(true) it answers 9000 with the order's parameters (the
// merchant's sign and sign_type taken out) and success="true".
package giant.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	private static boolean paid = false;

	/** For tests: whether the next orders count as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		if (orderInfo == null || callback == null) {
			return false;
		}
		final boolean answerPaid = paid;
		new Thread() {
			@Override
			public void run() {
				StringBuilder params = new StringBuilder();
				for (String param : orderInfo.split("&")) {
					if (param.length() == 0 || param.startsWith("sign=") || param.startsWith("sign_type=")) {
						continue;
					}
					if (params.length() > 0) {
						params.append('&');
					}
					params.append(param);
				}
				String result;
				if (answerPaid) {
					result = "resultStatus={9000};memo={};result={" + params + "&success=\"true\"}";
				} else {
					result = "resultStatus={6001};memo={用户中途取消};result={" + params + "}";
				}
				Message msg = callback.obtainMessage(what, result);
				callback.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
