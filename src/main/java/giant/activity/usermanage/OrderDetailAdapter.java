/*
 * Does the same row binding as OrderAdapter for the orders of OrderDetailActivity, using the same
 * layout and OrderDetailViewHolder, but sets the integration status text per case instead of
 * always showing the stored status. Taps on the integration section go through
 * OrderDetailItemClickListener to the activity's getBonus. After a successful consume,
 * OrderDetailHandler writes the consumed text into the order map and calls notifyDataSetChanged,
 * which rebinds the row with its section hidden.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.Map;

public class OrderDetailAdapter extends BaseAdapter {

	final OrderDetailActivity activity;

	private OrderDetailViewHolder holder = null;

	private LayoutInflater inflater;

	public OrderDetailAdapter(OrderDetailActivity activity, Context context) {
		super();

		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads activity.orders on every call, so a null list shows no rows.
		return activity.orders == null ? 0 : activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 because rows are addressed only by their position in activity.orders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder field is reused across calls and only refers to the row now being bound.
			// A recycled row gets its own holder back from the tag.
			holder = new OrderDetailViewHolder(activity);

			// This is the same row layout as OrderAdapter's, so both holders look up the same ids.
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
			holder = (OrderDetailViewHolder) convertView.getTag();
		}
		// A fresh listener on each bind ties the tap to this row's current position when the view
		// is recycled.
		holder.integrationLayout
				.setOnClickListener(new OrderDetailItemClickListener(this,
						position));

		// Any key read here with toString whose value is null throws NullPointerException for the
		// row.
		String integrationPoints = ((Map) activity.orders.get(
				position)).get("integration").toString();
		// Without an integration_status entry the order counts as not consumed.
		String integrationStatus = activity.getText(R.string.has_not_consumed)
				.toString();
		if (activity.orders.get(position) != null
				&& ((Map) activity.orders.get(position))
						.get("integration_status") != null) {
			integrationStatus = ((Map) activity.orders.get(
					position)).get("integration_status").toString();
		}
		// Logs the two values the branch below decides on.
		com.renritec.nocard.Logger.getInstance().log(
				"+++++++++++++integration=+++"
						+ integrationPoints
						+ "\t integrationStatus = "
						+ integrationStatus);
		// Not consumed shows the section. Expired or consumed hide it and show that text. With
		// points "0", or any other status, the section is hidden and the status text shows that
		// status.
		if (!integrationPoints.equals("0")
				&& integrationStatus
						.equals(activity.getText(R.string.has_not_consumed))) {
			holder.integrationLayout.setVisibility(View.VISIBLE);
			holder.integrationDivider.setVisibility(View.VISIBLE);
			holder.integrationStatus.setText(activity
					.getText(R.string.has_not_consumed));
		} else if (!integrationPoints.equals("0")
				&& integrationStatus.equals(activity.getText(R.string.expired))) {
			holder.integrationLayout.setVisibility(View.GONE);
			holder.integrationDivider.setVisibility(View.GONE);
			holder.integrationStatus
					.setText(activity.getText(R.string.expired));
		} else if (!integrationPoints.equals("0")
				&& integrationStatus.equals(activity.getText(R.string.consumed))) {
			holder.integrationLayout.setVisibility(View.GONE);
			holder.integrationDivider.setVisibility(View.GONE);
			holder.integrationStatus.setText(activity
					.getText(R.string.consumed));
		} else {
			holder.integrationLayout.setVisibility(View.GONE);
			holder.integrationDivider.setVisibility(View.GONE);
			holder.integrationStatus.setText(integrationStatus);
		}

		String orderNumber = ((Map) activity.orders
				.get(position)).get("order_number").toString();
		// pay_amount is parsed as a number below, so it must hold one.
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
		holder.payPoints.setText(payPoints + "巨人点");
		holder.orderTime.setText(orderTime);
		holder.successTime.setText(successTime);
		holder.payWay.setText(payWay);
		holder.transactionIp.setText(transactionIp);
		holder.orderStatus.setText(orderStatus);
		// integrationStatus is not set here because each branch above has already set it.
		holder.integration.setText(integrationPoints + "巨人积分");
		return convertView;
	}
}
