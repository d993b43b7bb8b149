package giant.pay;

import android.app.Activity;

import giant.alipay.MobileSecurePayHelper;

/**
 * Tells whether the Alipay client that takes the secure-pay orders is on the device.
 */
public class AliPayChecker {

	private final Activity activity;

	public AliPayChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean check() {
		return new MobileSecurePayHelper(activity).detectMobile_sp();
	}
}
