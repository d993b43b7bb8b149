/*
 * Feeds a list widget with PluginInfo rows, each showing a name and a remotely loaded icon. A
 * header appears only above the first row. Like the grid adapter, it wraps the caller's list and
 * replaces null with an empty list. Each row's child views are cached in a ListItemHolder set as
 * the row's tag, so recycled rows skip the lookups.
 */
package giant.activity.plugin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import giant.R;
import giant.model.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginListAdapter extends BaseAdapter {

	private static final String LOG_TAG = PluginListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater = null;

	private List items = null;
	
	public PluginListAdapter(Context context, List items) {
		this.items = items;
		try {
			inflater = LayoutInflater.from(context);
		} catch (Exception e) {
			Log.e(LOG_TAG, LOG_TAG + " exception:", e);
		}
		if (null == this.items) {
			this.items = new ArrayList(0);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// An empty list yields null. Otherwise the position goes straight to List.get.
		if (null == items || items.size() <= 0) {
			return null;
		}
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_list, null);
			holder = new ListItemHolder(this);
			holder.headerView = (TextView) convertView.findViewById(R.id.full_header);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.item_badge);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		
		AQuery aq = new AQuery(convertView);
		
		// The header is toggled on every bind, not only at inflation, because a view first used at
		// position 0 can be recycled further down. Position 0 shows the header; positions 1 and up
		// hide it.
		if (position <= 0) {
			holder.headerView.setVisibility(View.VISIBLE);
		} else {
			holder.headerView.setVisibility(View.GONE);
		}
		
		// The badge is hidden for every row, whatever the item holds.
		holder.badgeView.setVisibility(View.GONE);
		
		PluginInfo pluginInfo = (PluginInfo) getItem(position);
		if (null != pluginInfo) {
			holder.nameView.setText(pluginInfo.getName());
			aq.id(R.id.item_icon).image(pluginInfo.getIconUrl());
			if (pluginInfo.hasNewVersion()) {
			}
		}
		
		return convertView;
	}

}
