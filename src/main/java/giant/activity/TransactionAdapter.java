/*
 * Backs a list of transaction records held in TransactionDetailActivity.items, where each record
 * is a map of values converted with toString. getView inflates a row only when no recycled view is
 * offered. It caches that row's TextViews in a TransactionViewHolder stored as the view's tag, and
 * on reuse takes the holder back from the tag instead of searching the views again. Each bind
 * reads seven keys from the record and formats the two points columns with a sign and a colour.
 */
package giant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.image.ImageLoader;

public class TransactionAdapter  extends BaseAdapter {

	final TransactionDetailActivity activity;
	private  LayoutInflater inflater;  
	public TransactionAdapter(TransactionDetailActivity transactionDetailActivity, Context context) {
		activity = transactionDetailActivity;
		inflater = LayoutInflater.from(context); 
		imageHelper= new ImageLoader(activity);
		
	}
	public ImageLoader imageHelper;
	/**
	 * Holds the holder of the row bound most recently. Each getView call overwrites it before use,
	 * so nothing carries over from one row to the next.
	 */
	private TransactionViewHolder holder=null;
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until items is set.
		return  (activity.items == null) ? 0: activity.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if(convertView==null){
			 holder=new TransactionViewHolder(activity);
			 convertView = inflater.inflate(R.layout.transaction_info_item, null);
			 holder.orderNumberView = (TextView)convertView.findViewById(R.id.order_number_view);
			 holder.payPointsView = (TextView)convertView.findViewById(R.id.amount);
			 holder.consumePointsView=(TextView)convertView.findViewById(R.id.consume_points);
			 holder.leftPointsView=(TextView)convertView.findViewById(R.id.available_points);
			 holder.timeView=(TextView)convertView.findViewById(R.id.transaction_time);
			 holder.ipView=(TextView)convertView.findViewById(R.id.transaction_ip);
			 holder.typeView=(TextView)convertView.findViewById(R.id.transaction_type);
			 convertView.setTag(holder);
			
		 }
		 else{
			 holder=(TransactionViewHolder)convertView.getTag();
		 }
		 // Every record must contain all seven keys with non-null values, or toString throws. Keys
		 // must match exactly, including the "transanction_" spelling.
		 String order_number = activity.items.get(position).get("order_number").toString();
		 String pay_points = activity.items.get(position).get("pay_points").toString();
		 String consume_points = activity.items.get(position).get("consume_points").toString();
		 String left_points = activity.items.get(position).get("left_points").toString();
		 String transanction_time = activity.items.get(position).get("transanction_time").toString();
		 String transanction_ip = activity.items.get(position).get("transanction_ip").toString();
		 String transanction_type=activity.items.get(position).get("transanction_type").toString();
		 holder.orderNumberView.setText(order_number);
		 // The test compares strings, not numbers. "50" shows as "+50" plus the points suffix in
		 // green. Only the exact text "0" is shown unsigned in the neutral colour, so "00" or
		 // "0.0" would still appear as a credit.
		 if(!pay_points.equals("0")){
			 holder.payPointsView.setText("+" + pay_points +"巨人点");
			 holder.payPointsView.setTextColor(activity.getResources().getColor(R.color.green));
		 }else{
			 holder.payPointsView.setText(pay_points + "巨人点");
			 holder.payPointsView.setTextColor(activity.getResources().getColor(R.color.liucheng));
		 }
		 // Spending follows the same rule: "30" becomes "-30" plus the suffix in red.
		 if(!consume_points.equals("0")){
			 holder.consumePointsView.setText("-" + consume_points +"巨人点");
			 holder.consumePointsView.setTextColor(activity.getResources().getColor(R.color.red));
		 }else{
			 holder.consumePointsView.setText(consume_points + "巨人点");
			 holder.consumePointsView.setTextColor(activity.getResources().getColor(R.color.liucheng));
		 }
		 holder.leftPointsView.setText(left_points + "巨人点");
		 holder.timeView.setText(transanction_time);
		 holder.ipView.setText(transanction_ip);
		 holder.typeView.setText(transanction_type);
		return convertView;
	}
 
}
