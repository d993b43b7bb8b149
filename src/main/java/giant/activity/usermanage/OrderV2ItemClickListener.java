/*
 * Opens the detail screen for a tapped order, indexing activity.orders directly by the tapped
 * position.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import giant.assistant.model.MapParcel;

import java.util.Map;

class OrderV2ItemClickListener implements AdapterView.OnItemClickListener {
	final OrderV2ListActivity activity;

	OrderV2ItemClickListener(OrderV2ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Map<String, String> item = (Map<String, String>) activity.orders
				.get(position);
		MapParcel map = new MapParcel();

		map.setMap(item);
		Intent intent;
		// An order_type of "order" goes to OrderDetailActivity and any other value to
		// ConsumeDetailActivity; a map without order_type throws NullPointerException.
		if (item.get("order_type").equals("order")) {
			intent = new Intent(activity, OrderDetailActivity.class);
		} else {
			intent = new Intent(activity, ConsumeDetailActivity.class);
		}
		Bundle bundle = new Bundle();
		// The wrapped row travels under "map", next to uid and token, so the detail screen
		// receives all three in one bundle.
		bundle.putSerializable("map", map);
		bundle.putString("uid", activity.uid);
		bundle.putString("token", activity.token);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
