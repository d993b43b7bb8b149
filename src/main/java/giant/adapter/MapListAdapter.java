/*
 * Shows order records in a list of order_item rows, where each record is a Map of string fields.
 * getView reuses a row and its OrderHolder when it is given one. It fills the title from the order
 * type name and the status from the order status. The detail line shows points spent for type
 * "consume" and the payment method and amount for any other type. A status, points or amount value
 * that is null, empty or the literal text "null" blanks its view.
 */
package giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.R;

import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {

	private Context context = null;
	private List items;
	
	public MapListAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (items != null) ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		OrderHolder holder;
		// Only a fresh row looks up its child views; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder = new OrderHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.order_title);
            holder.detail = (TextView)convertView.findViewById(R.id.order_detail);
            holder.status = (TextView)convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		// Each item must be a Map whose values are Strings, because every field is cast to String.
		Map itemMap = (Map)items.get(pos);
	
		String paymentType = (String)itemMap.get("pay_way");
		String paymentAmount = (String)itemMap.get("pay_amount");
		String orderStatus = (String)itemMap.get("order_status");
		String orderType = (String)itemMap.get("order_type");
		String orderTypeName = (String)itemMap.get("order_type_name");
		
		String consumeCorpName = (String)itemMap.get("consume_corp_name");
		String payPoints = (String)itemMap.get("pay_points");
		
		holder.title.setText(orderTypeName);
		
		if (orderStatus != null && !orderStatus.equals("null") && orderStatus.length() > 0)
			holder.status.setText(orderStatus);
		else
			holder.status.setText("");
		
		com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++type====>" + orderType + "\t" + orderTypeName);
		// Example: consume_corp_name "A" and pay_points "20" give the detail "A消费20点". For a
		// non-consume order, pay_way "X" and pay_amount "5" give "X：5元". Only the points or the
		// amount is checked; the name or payment type is joined in as it is.
		if(orderType != null && orderType.equals("consume")){
			if (payPoints != null && !payPoints.equals("null") && payPoints.length() > 0)
				holder.detail.setText(consumeCorpName + "消费" + payPoints + "点");
			else
				holder.detail.setText("");
		}else{
		    if (paymentAmount != null && !paymentAmount.equals("null") && paymentAmount.length() > 0)
	            holder.detail.setText(paymentType + "：" + paymentAmount + "元");
	        else
	            holder.detail.setText("");
		}
		return convertView;
	}
}
