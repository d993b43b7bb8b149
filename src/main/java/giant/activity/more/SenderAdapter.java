package giant.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;

/**
 * Binds the activity's sender list to rows that each hold a title and a shield checkbox. The row
 * count comes straight from activity.senders, and each getView reads that row's map, picks the
 * checkbox drawable from its status and attaches a fresh click listener for the position.
 */
public class SenderAdapter extends BaseAdapter {
	final ShieldedSenderActivity activity;
	/**
	 * A single holder field is reused across getView calls and refers only to the row being bound
	 * at the moment.
	 */
	private SenderViewHolder holder = null;

	private LayoutInflater inflater;

	public SenderAdapter(ShieldedSenderActivity shieldedSenderActivity, Context context) {
		this.activity = shieldedSenderActivity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// senders stays null when no load was started, so the list is then empty.
		if (activity.senders == null) {
			return 0;
		}

		return activity.senders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new SenderViewHolder(activity);
			view = inflater.inflate(R.layout.shielded_sender_item, null);

			holder.titleView = (TextView) view.findViewById(R.id.item_title);

			holder.checkBox = (CheckBox) view.findViewById(R.id.shield_checkbox);

			view.setTag(holder);
		} else {
			holder = (SenderViewHolder) view.getTag();
		}

		// The listener is set on every bind, not only on inflate, because a recycled view must
		// report its new position.
		holder.checkBox.setOnClickListener(new SenderToggleClickListener(this, position));

		if ((activity.senders.get(position)) != null) {

			holder.titleView.setText(((Map) activity.senders.get(position))
					.get("game_name").toString());

			int senderStatus = Integer.valueOf(((Map) activity.senders.get(position))
					.get("status").toString());
			// Status "0" draws the disabled box and "1" the enabled one; any other value keeps
			// whatever background the reused view already had.
			if (senderStatus == 0) {
				holder.checkBox.setBackgroundResource(R.drawable.checkbox_disabled);
			} else if (senderStatus == 1) {
				holder.checkBox.setBackgroundResource(R.drawable.checkbox_enabled);
			}

		}
		return view;
	}

}
