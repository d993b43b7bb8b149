/*
 * Passes a tap on an order row's integration section to getBonus for the position captured at bind
 * time, printing any exception it throws.
 */
package giant.activity.usermanage;

import android.view.View;

class OrderItemClickListener implements View.OnClickListener {
	final int position;

	final OrderAdapter adapter;

	OrderItemClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		try {
			adapter.activity.getBonus(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
