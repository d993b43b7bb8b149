/*
 * Caches the views of one order_list_item row. OrderDetailAdapter fills the fields once when the
 * row is inflated and stores the holder as the row tag, so later binds skip findViewById.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class OrderDetailViewHolder {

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
	final OrderDetailActivity activity;

	public OrderDetailViewHolder(OrderDetailActivity activity) {
		this.activity = activity;
	}
}
