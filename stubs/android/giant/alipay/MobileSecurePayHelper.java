// Stand-in for the Alipay secure-pay client's install check (giant.alipay.MobileSecurePayHelper,
// the helper that finds the Alipay app on the device). The client here is the stand-in
// MobileSecurePayer beside it, so detectMobile_sp reports it present.
package giant.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
