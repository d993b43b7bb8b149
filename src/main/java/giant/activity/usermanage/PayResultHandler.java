/*
 * Shows a payment result for OnLinePayV2Activity. Only what 1 is handled: it cuts resultStatus and
 * memo from the string in msg.obj. If PayResultParser does not report status 1, it opens
 * PaySuccessActivity on 9000 and otherwise shows memo in a dialog.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import giant.util.DialogUtil;
import giant.pay.PayResultParser;

import com.galbevel.lib.util.Logger;

class PayResultHandler extends Handler {
	final OnLinePayV2Activity activity;

	PayResultHandler(OnLinePayV2Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// The cast runs for every message, so a non-String obj throws, and the outer catch
			// swallows it.
			String resultInfo = (String) msg.obj;
			Logger.logInfo("OnLinePayActivity", "pay result" + resultInfo);
			switch (msg.what) {
			case 1:
				activity.dismissProgress();
				Logger.logInfo("OnLinePayActivity", resultInfo);

				try {
					int resultStatusStart = resultInfo.indexOf("resultStatus=");
					int resultStatusEnd = resultInfo.indexOf("};memo=");
					// For resultStatus={9000};memo={ok};result={...} this gives status 9000 and
					// memo ok; adding the length of resultStatus={ skips the opening brace.
					String resultStatus = resultInfo.substring(resultStatusStart + "resultStatus={".length(), resultStatusEnd);

					int memoStart = resultInfo.indexOf("memo={");
					int memoEnd = resultInfo.indexOf("};result=");
					String memoString = resultInfo.substring(memoStart + "memo={".length(), memoEnd);

					// Status 1 from PayResultParser takes precedence over resultStatus and shows
					// the generic failure text.
					if (new PayResultParser(resultInfo).getStatus() == 1) {
						DialogUtil
								.showDialog(activity,"提示",activity.getResources().getString(R.string.str_pay_failture),
										android.R.drawable.ic_dialog_alert);
					} else {

						if (resultStatus.equals("9000")) {
							// 支付成功
							Intent toResultIntent = new Intent(activity,
									PaySuccessActivity.class);
							// These extras carry the order number, subject and fee that
							// PayMessageHandler last parsed from the order string.
							toResultIntent.putExtra("uid", activity.userId);
							toResultIntent.putExtra("token", activity.token);
							toResultIntent.putExtra("account", activity.accountName);
							toResultIntent.putExtra("order_no", activity.payOrderNo);
							toResultIntent.putExtra("order_points", activity.payCallbackUrl);
							toResultIntent.putExtra("oeder_money", activity.payChannelId);
							activity.startActivity(toResultIntent);
							activity.finish();
						} else {
							Logger.logInfo("OnLinePayActivity", "status:"
									+ resultStatus);
							DialogUtil
									.showDialog(activity, "提示", memoString,
											R.drawable.toast_bg_error);
						}
					}

				} catch (Exception e) {
					// A missing marker makes substring throw, and the raw result string is then
					// shown instead.
					e.printStackTrace();
					DialogUtil.showDialog(activity, "提示", resultInfo,
							R.drawable.toast_bg_error);
				}

				break;
			}

			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
