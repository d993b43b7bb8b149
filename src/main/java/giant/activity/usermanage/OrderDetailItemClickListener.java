/*
 * Forwards a tap on a row's integration section to getBonus with the position fixed at bind time,
 * printing any exception instead of letting it escape the click.
 */
package giant.activity.usermanage;

import android.view.View;

class OrderDetailItemClickListener implements View.OnClickListener {
	final int position;

	final OrderDetailAdapter adapter;

	OrderDetailItemClickListener(OrderDetailAdapter adapter, int position) {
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
