/*
 * Supplies the consume record rows, one per Map in the activity's dataList. getView binds each
 * map's order number, points, order time, success time, company name and status into a
 * consume_record_item_layout row. Recycled rows reuse the ConsumeDetailViewHolder stored as the
 * view's tag, so views are looked up only when a row is first inflated.
 */
package giant.activity.usermanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

public class ConsumeDetailAdapter extends BaseAdapter {
    final ConsumeDetailActivity activity;

    /**
     * Holder of the row currently being bound; it is reassigned on each getView call, so it only
     * means something during that call.
     */
    private ConsumeDetailViewHolder holder = null;

    private LayoutInflater inflater;

    public ConsumeDetailAdapter(ConsumeDetailActivity activity,
            Context context) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null dataList counts as empty, so the list shows no rows.
        return activity.dataList == null ? 0 : activity.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read rows from activity.dataList by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ConsumeDetailViewHolder(activity);
            // Inflated with a null parent, so layout params on the item's root element are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.consume_record_item_layout,
                    null);
            holder.orderNumberView = (TextView) convertView
                    .findViewById(R.id.consume_order_number);
            holder.pointsView = (TextView) convertView
                    .findViewById(R.id.pay_points);
            holder.orderTimeView = (TextView) convertView
                    .findViewById(R.id.pay_order_time);
            holder.corpNameView = (TextView) convertView
                    .findViewById(R.id.corp_name);
            holder.successTimeView = (TextView) convertView
                    .findViewById(R.id.pay_success_time);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.order_status);
            holder.divider = convertView
                    .findViewById(R.id.recharge_list_divider);
            // The tag keeps the holder so a recycled convertView skips the findViewById calls
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ConsumeDetailViewHolder) convertView.getTag();
        }
        // Every row map must hold all six keys with non-null values, since toString is called
        // directly on each value.
        String orderNumber = ((Map) activity.dataList.get(position)).get("order_number")
                .toString();

        String payPoints = ((Map) activity.dataList.get(position)).get("pay_points")
                .toString();
        String orderTime = ((Map) activity.dataList.get(position)).get("order_time")
                .toString();

        String orderSuccessTime = ((Map) activity.dataList.get(position))
                .get("order_success_time").toString();

        String corpName = ((Map) activity.dataList.get(position))
                .get("consume_corp_name").toString();

        String orderStatus = ((Map) activity.dataList.get(position)).get("order_status")
                .toString();
        // An empty value or the literal text "null" shows as a blank field; the same rule is
        // repeated for each field below except points.
        if (orderNumber != null && orderNumber.length() > 0
                && !orderNumber.equals("null")) {
            holder.orderNumberView.setText(orderNumber);
        } else {
            holder.orderNumberView.setText("");
        }

        // Points are never blanked: the suffix is appended to whatever payPoints holds, so "120"
        // shows as 120 followed by the suffix.
        holder.pointsView.setText(payPoints + "巨人点");
        if (orderTime != null && orderTime.length() > 0
                && !orderTime.equals("null")) {
            holder.orderTimeView.setText(orderTime);
        } else {
            holder.orderTimeView.setText("");
        }

        if (orderSuccessTime != null && orderSuccessTime.length() > 0
                && !orderSuccessTime.equals("null")) {
            holder.successTimeView.setText(orderSuccessTime);
        } else {
            holder.successTimeView.setText("");
        }
        if (corpName != null && corpName.length() > 0
                && !corpName.equals("null")) {
            holder.corpNameView.setText(corpName);
        } else {
            holder.corpNameView.setText("");
        }
        if (orderStatus != null && orderStatus.length() > 0
                && !orderStatus.equals("null")) {
            holder.statusView.setText(orderStatus);
        } else {
            holder.statusView.setText("");
        }
        return convertView;
    }

}
