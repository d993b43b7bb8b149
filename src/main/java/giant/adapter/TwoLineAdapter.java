/*
 * Lists SocialInfo entries as two_line_item rows, with the udid on the first line and the nickname
 * on the second. getView reuses the row's TwoLineHolder when it gets a recycled row. Each line is
 * blank when its value is null, empty or the literal text "null".
 */
package giant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import giant.R;
import giant.model.SocialInfo;

import java.util.LinkedList;

public class TwoLineAdapter extends BaseAdapter {

	private Context context = null;
	private LinkedList items;
	
	public TwoLineAdapter(Context context, LinkedList items){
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
		TwoLineHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.two_line_item, null);
			holder = new TwoLineHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.first);
            holder.subtitle = (TextView)convertView.findViewById(R.id.second);
			convertView.setTag(holder);
		} else {
			holder = (TwoLineHolder) convertView.getTag();
		}
		// Each entry must be a SocialInfo; getCount returns 0 for a null list, so the list then
		// shows no rows.
		SocialInfo info = (SocialInfo) items.get(pos);
		String firstTitle = info.getUdid();
		String secondTitle = info.getNickname();
		
		// Setting empty text, rather than skipping the call, clears what a recycled row last
		// showed.
		if (firstTitle != null && !firstTitle.equals("null") && firstTitle.length() > 0)
			holder.title.setText(firstTitle);
		else
			holder.title.setText("");
			
        if (secondTitle != null && !secondTitle.equals("null") && secondTitle.length() > 0)
            holder.subtitle.setText(secondTitle);
        else
            holder.subtitle.setText("");
		return convertView;
	}
}
