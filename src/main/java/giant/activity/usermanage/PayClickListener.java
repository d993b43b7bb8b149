/*
 * Handles the pay and back buttons of OnLinePayV2Activity. A pay tap logs a pay_account analytics
 * event and then starts a payment chosen by the activity's payWay text.
 */
package giant.activity.usermanage;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class PayClickListener implements View.OnClickListener {
	final OnLinePayV2Activity activity;

	PayClickListener(OnLinePayV2Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The pay button dispatches on the text of payWay. The back button only closes the activity.
		switch (v.getId()) {

		case R.id.pay_button:
			MobclickAgent.onEvent(activity, "pay_account");
			String name = activity.payWay;
			com.renritec.nocard.Logger.getInstance().log("++++++++++++++name+++"+name);
			// A null or empty payWay does nothing after the analytics event and the log line.
			if (name != null && name.length() > 0) {

				// Only text containing 支付宝网页 calls launchWapPay with "19" and payMultiple; text
				// with 全民 or 支付宝快捷, and any other text, calls startAliPay.
				if (name.contains("全民")) {
					try {
						activity.startAliPay();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else if (name.contains("支付宝网页")) {
					try {
						activity.launchWapPay("19", activity.payMultiple);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (name.contains("支付宝快捷")) {
					activity.startAliPay();
				} else  {
					try {
						activity.startAliPay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.backButton:
			activity.finish();
			break;
		}

	}
}
