/*
 * Applies consume results on the given looper, and every message first dismisses the progress
 * dialog. Code 29 and code 50 show a toast, 44 marks the order at arg1 consumed and redraws the
 * list, and other codes only dismiss the dialog.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import giant.utils.ToastUtils;

import java.util.Map;

class OrderDetailHandler extends Handler {
	final OrderDetailActivity activity;

	OrderDetailHandler(OrderDetailActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (activity.progressDialog != null) {
			activity.dismissProgressDialog(activity.progressDialog);
		}
		switch (msg.what) {
		case 29:
			ToastUtils.showTextToast(activity, R.string.data_error);
			break;
		case 50:
			ToastUtils.showTextToast(activity, msg.obj.toString());
			break;
		case 44:
			// the integration of the order at arg1 has been consumed
			ToastUtils.showTextToast(activity, R.string.consume_integration_success);
			((Map) activity.orders.get(msg.arg1)).put(
					"integration_status",
					activity.getString(R.string.consumed).toString());
			// notifyDataSetChanged makes OrderDetailAdapter rebind its rows, and it now hides the
			// section for this order.
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
