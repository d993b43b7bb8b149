/*
 * Stores the loaded order list in the activity and shows it through a new MapListAdapter only when
 * it has entries. A null or empty result leaves the list view's adapter unchanged, though orders
 * is still replaced.
 */
package giant.activity.usermanage;

import giant.adapter.MapListAdapter;
import giant.assistant.listener.AssistantEventListener;

import java.util.List;
import java.util.Map;

class OrderV2DataListener implements AssistantEventListener {
	final OrderV2ListActivity activity;

	OrderV2DataListener(OrderV2ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		activity.orders = (List<Map<String, String>>) result;
		if (activity.orders != null && activity.orders.size() > 0) {
			activity.dataAdapter = new MapListAdapter(activity,
					activity.orders);
			activity.orderListView.setAdapter(activity.dataAdapter);
		}
	}
}
