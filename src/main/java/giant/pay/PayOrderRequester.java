package giant.pay;

import android.app.Activity;
import android.os.Handler;

import giant.alipay.MobileSecurePayer;

/**
 * Hands an order string to the Alipay client. The client answers on the handler with message
 * what, its obj holding "resultStatus={..};memo={..};result={..}" (read by PayResultParser).
 */
public class PayOrderRequester {

	public boolean request(String orderInfo, Handler handler, int what, Activity activity) {
		return new MobileSecurePayer().pay(orderInfo, handler, what, activity);
	}
}
