/*
 * Adapts the activity's urlDataList to rows with one text field, reading the list live on every
 * call so notifyDataSetChanged picks up changes.
 */
package giant.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.jerryc.R;

public class UrlListAdapter extends BaseAdapter {
	final QrcodeSweepResultActivity activity;
	private UrlViewHolder holder = null;
	private LayoutInflater inflater;

	public UrlListAdapter(QrcodeSweepResultActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		if (activity.urlDataList == null) {
			return 0;
		}
		return activity.urlDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are inflated once and their holder is stored in the view tag; recycled views reuse
		// that holder. The holder field only carries the current row's holder between these steps.
		if (view == null) {
			holder = new UrlViewHolder(activity);
			view = inflater.inflate(R.layout.url_list_itme, null);
			holder.urlText = (TextView) view.findViewById(R.id.urlText);
			view.setTag(holder);
		} else {
			holder = (UrlViewHolder) view.getTag();
		}
		if (activity.urlDataList.size() != 0) {
			holder.urlText
					.setText((CharSequence) activity.urlDataList.get(position));
		}
		return view;
	}
}
