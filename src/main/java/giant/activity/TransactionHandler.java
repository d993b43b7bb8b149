/*
 * Applies transaction-list results posted by TransactionListCallback to
 * TransactionDetailActivity's list view. Every message first dismisses the progress dialog, then
 * its what code picks the update: 38 server error text, 37 load failure, 41 empty first load, 39
 * no more pages, 42 empty refresh, 40 first page, 36 next page, 43 refreshed list.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.jerryc.R;

import java.util.List;

class TransactionHandler extends Handler {
	final TransactionDetailActivity activity;

	TransactionHandler(TransactionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if ((!activity.isFinishing()) && (activity.progressDialog != null))
			activity.progressDialog.dismiss();
		switch (msg.what) {
		case 38:
			ToastUtils.show(activity, msg.obj.toString());
			break;
		case 37:
			activity.initAdapter();
			activity.listView.setPullLoadEnable(true);
			ToastUtils.show(activity, R.string.load_falied);
			break;
		case 41:
			activity.emptyText.setVisibility(View.VISIBLE);
			break;
		case 39:
			activity.listView.setPullLoadEnable(false);
			ToastUtils.show(activity, R.string.no_more_data);
			break;
		case 40:
			Logger.i("TransactionDetailActivity", "initial list success");
			activity.items = ((List) msg.obj);
			activity.appendRecords(activity.items);
			activity.completeRefresh();
			activity.initAdapter();
			break;
		case 36:
			// Paging advances by 20 per page: with pageNumber 0 the selection goes to row 1 and
			// pageNumber becomes 1, and the next page selects row 21.
			activity.offset = (20 + activity.offset);
			activity.items = ((List) msg.obj);
			activity.appendRecords(activity.items);
			// items is pointed at the accumulated records so the adapter shows all pages, not just
			// this one.
			activity.items = activity.records;
			activity.initAdapter();
			Logger.i("TransactionDetailActivity", "mCurrent index" + activity.pageNumber);
			activity.listView.setSelection(1 + 20 * activity.pageNumber);
			activity.listView.stopLoadMore();
			activity.pageNumber = (1 + activity.pageNumber);
			Logger.i("TransactionDetailActivity", "adapter notifyed load more 3");
			break;
		case 42:
			activity.completeRefresh();
			break;
		case 43:
			activity.items = ((List) msg.obj);
			activity.initAdapter();
			activity.listView.setPullLoadEnable(true);
			activity.completeRefresh();
			break;
		}
		super.handleMessage(msg);
	}
}
