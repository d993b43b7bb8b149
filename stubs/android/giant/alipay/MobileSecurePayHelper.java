// Stand-in for the Alipay secure-pay client's install check (giant.alipay.MobileSecurePayHelper,
// the helper that finds the Alipay app on the device). No Alipay app exists here, so
// detectMobile_sp reports it absent, unless a test has called setInstalled(true).
package giant.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	private static boolean installed = false;

	/** For tests: whether the Alipay app counts as installed. */
	public static void setInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return installed;
	}
}
