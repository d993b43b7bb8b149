/*
 * Runs on the given looper and applies results posted to it to OrderActivity's list. It first
 * dismisses the progress dialog, then acts by message code: it appends a loaded page, swaps in a
 * refreshed list, marks an order's integration consumed, shows a toast, or turns load-more off or
 * on. It reads and writes activity.orders, the list OrderAdapter draws from, and each change to
 * orders is followed by initAdapter.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import java.util.List;
import java.util.Map;

class OrderActivityHandler extends Handler {
	final OrderActivity activity;

	OrderActivityHandler(OrderActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message code, known or not, dismisses the dialog, except while the activity is
		// finishing.
		if (!activity.isFinishing() && activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		switch (msg.what) {
		case 36:
			// orders holds the received page only long enough for addOrders to take it. After
			// that it points at orderList, which initAdapter then shows.
			activity.orders = (List) msg.obj;
			activity.addOrders(activity.orders);
			activity.orders = activity.orderList;
			activity.initAdapter();

			/**
			 * 设置list view 焦点到最后的位置
			 */
			Logger.logInfo("OrderActivity", "mCurrent index" + activity.page);
			// This is computed before page is incremented, so with page 2 the selection is row 41.
			activity.listView.setSelection(activity.page * 20 + 1);
			activity.listView.stopLoadMore();
			activity.page++;
			Logger.logInfo("OrderActivity", "adapter notifyed load more 3");

			break;
		case 40:
			activity.orders = (List) msg.obj;

			// Unlike case 36, orders keeps pointing at the received page after addOrders.
			activity.addOrders(activity.orders);
			activity.onRefreshComplete();
			activity.initAdapter();
			break;
		case 29:
			ToastUtils.show(activity, R.string.data_error);
			break;
		case 38:
			ToastUtils.show(activity, msg.obj.toString());
			break;
		case 50:
			ToastUtils.show(activity, msg.obj.toString());
			break;
		case 44:
			// the integration of the order at arg1 has been consumed
			ToastUtils.show(activity, R.string.consume_integration_success);
			((Map) activity.orders.get(msg.arg1)).put(
					"integration_status", activity.getText(R.string.consumed)
							.toString());
			// Storing the consumed text makes the rebuilt row fail OrderAdapter's has_not_consumed
			// test, so that row's integration section is hidden.
			activity.initAdapter();
			break;
		case 39:
			// nothing more to load
			activity.listView.setOnScrollListener(null);
			activity.listView.setPullLoadEnable(false);
			ToastUtils.show(activity, R.string.loadmore_null);
			break;
		case 37:
			activity.initAdapter();
			activity.listView.setOnScrollListener(activity.scrollListener);
			activity.listView.setPullLoadEnable(true);
			ToastUtils.show(activity, R.string.data_error);
			break;
		case 41:
			activity.headerView.setVisibility(android.view.View.VISIBLE);
			break;
		case 43:
			Logger.logInfo("OrderActivity", "adapter notifyed refresh");

			activity.orders = (List) msg.obj;

			// The refreshed list replaces orders outright without addOrders, and load-more is
			// enabled again after case 39 may have turned it off.
			activity.initAdapter();
			activity.listView.setOnScrollListener(activity.scrollListener);
			activity.listView.setPullLoadEnable(true);
			activity.onRefreshComplete();
			Logger.logInfo("OrderActivity", "adapter notifyed");

			break;
		}

		super.handleMessage(msg);
	}
}
