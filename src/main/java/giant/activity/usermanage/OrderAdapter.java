/*
 * Binds each order map in OrderActivity.orders to an order_list_item row, reading the list on
 * every call, so a handler that reassigns orders changes what the next bind draws. Rows are
 * recycled through an OrderViewHolder kept in the view tag. Each bind attaches a listener for that
 * position to the integration section, and OrderItemClickListener forwards taps to getBonus. The
 * section is shown only while the order has nonzero points and is not yet consumed.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import giant.image.ImageLoader;

import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	final OrderActivity activity;

	private LayoutInflater inflater;
	private OrderViewHolder holder = null;

	public ImageLoader helper;

	public OrderAdapter(OrderActivity activity, Context context) {
		super();

		this.activity = activity;
		inflater = LayoutInflater.from(context);
		helper = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		// A null list gives no rows rather than an exception.
		return activity.orders == null ? 0 : activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item objects or ids, so the click listeners pass the position into
		// activity.orders instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// holder is a field overwritten on every call, so it only refers to the row being
			// bound right now.
			holder = new OrderViewHolder(activity);

			convertView = inflater.inflate(R.layout.order_list_item, null);

			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.payAmount = (TextView) convertView
					.findViewById(R.id.order_pay_account);
			holder.payPoints = (TextView) convertView
					.findViewById(R.id.order_pay_points);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.payWay = (TextView) convertView
					.findViewById(R.id.order_pay_way);
			holder.transactionIp = (TextView) convertView
					.findViewById(R.id.order_created_ip);
			holder.successTime = (TextView) convertView
					.findViewById(R.id.order_success_time);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.integration = (TextView) convertView
					.findViewById(R.id.order_integration);
			holder.integrationStatus = (TextView) convertView
					.findViewById(R.id.order_integration_status);
			holder.integrationLayout = (RelativeLayout) convertView
					.findViewById(R.id.order_integration_layout);
			holder.integrationDivider = convertView
					.findViewById(R.id.order_integration_divider);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		/**
		 * 积分栏点击
		 */
		holder.integrationLayout
				.setOnClickListener(new OrderItemClickListener(this,
						position));

		// The click listener set just above is replaced on every bind, so a recycled row acts on
		// its new position. Every value is read with toString, so a key whose value is null throws
		// NullPointerException for that row.
		String integrationPoints = ((Map) activity.orders.get(
				position)).get("integration").toString();
		// An order without an integration_status entry counts as not consumed.
		String integrationStatus = activity.getText(R.string.has_not_consumed)
				.toString();
		if (activity.orders.get(position) != null
				&& ((Map) activity.orders.get(position))
						.get("integration_status") != null) {
			integrationStatus = ((Map) activity.orders.get(
					position)).get("integration_status").toString();
		}
		// For example, integration "30" with no status shows the section, while "0", or the
		// consumed text written by OrderActivityHandler, hides it.
		if (!integrationPoints.equals("0")
				&& integrationStatus
						.equals(activity.getText(R.string.has_not_consumed))) {
			holder.integrationLayout.setVisibility(View.VISIBLE);
			holder.integrationDivider.setVisibility(View.VISIBLE);
		} else {
			holder.integrationLayout.setVisibility(View.GONE);
			holder.integrationDivider.setVisibility(View.GONE);

		}

		String orderNumber = ((Map) activity.orders
				.get(position)).get("order_number").toString();
		String payAmount = ((Map) activity.orders.get(position))
				.get("pay_amount").toString();
		String payPoints = ((Map) activity.orders.get(position))
				.get("pay_points").toString();
		String orderTime = ((Map) activity.orders.get(position))
				.get("order_time").toString();
		String successTime = ((Map) activity.orders
				.get(position)).get("order_success_time").toString();
		String payWay = ((Map) activity.orders.get(position))
				.get("pay_way").toString();
		String transactionIp = ((Map) activity.orders
				.get(position)).get("transanction_ip").toString();
		String orderStatus = ((Map) activity.orders
				.get(position)).get("order_status").toString();

		holder.orderNumber.setText(orderNumber);
		// 12.5 becomes "12.50". A non-numeric
		// pay_amount throws NumberFormatException.
		String payAmountStr = String.format("%.2f", Double
				.parseDouble(payAmount));
		holder.payAmount.setText("￥" + payAmountStr);
		// payPoints and integration are shown as stored, with only a suffix appended, unlike
		// pay_amount, which is formatted.
		holder.payPoints.setText(payPoints + "巨人点");
		holder.orderTime.setText(orderTime);
		holder.successTime.setText(successTime);
		holder.payWay.setText(payWay);
		holder.transactionIp.setText(transactionIp);
		holder.orderStatus.setText(orderStatus);
		holder.integration.setText(integrationPoints + "巨人积分");
		holder.integrationStatus.setText(integrationStatus);
		return convertView;
	}

}
