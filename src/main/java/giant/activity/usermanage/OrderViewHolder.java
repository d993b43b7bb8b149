/*
 * Caches the views of one order_list_item row for OrderAdapter, which fills them when the row is
 * inflated and keeps the holder in the row tag, so recycled rows skip findViewById.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class OrderViewHolder {

	public TextView orderNumber;
	TextView payAmount;
	TextView payPoints;
	TextView orderTime;
	TextView payWay;
	TextView transactionIp;
	TextView successTime;
	TextView orderStatus;
	TextView integration;
	TextView integrationStatus;
	RelativeLayout integrationLayout;
	View integrationDivider;
	final OrderActivity activity;

	public OrderViewHolder(OrderActivity activity) {
		this.activity = activity;
	}
}
