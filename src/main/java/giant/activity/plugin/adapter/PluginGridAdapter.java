/*
 * Feeds a grid widget with PluginInfo cells. Each cell shows a name, version label, size, status
 * text, a remotely loaded icon and an optional badge. The constructor keeps the caller's list as
 * given and replaces a null list with an empty one, so getCount never reads null. getView inflates
 * item_grid only when it gets no recycled view and caches the child views in a GridItemHolder tag.
 * It then rebinds every field for the requested position.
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

public class PluginGridAdapter extends BaseAdapter {

	private static final String LOG_TAG = PluginGridAdapter.class.getSimpleName();

	private LayoutInflater inflater = null;

	private List items = null;
	
	public PluginGridAdapter(Context context, List items) {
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
		// An empty list yields null. With a non-empty list, an out-of-range position goes straight
		// to List.get.
		if (null == items || items.size() <= 0) {
			return null;
		}
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder = null;
		
		// A recycled view already carries its holder as its tag, so findViewById runs only the
		// first time a cell is inflated.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_grid, null);
			holder = new GridItemHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.item_badge);
			holder.versionView = (TextView) convertView.findViewById(R.id.item_version);
			holder.sizeView = (TextView) convertView.findViewById(R.id.item_size);
			holder.statusView = (TextView) convertView.findViewById(R.id.item_status);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		
		// AQuery loads the icon URL into item_icon, which is the same ImageView held as iconView.
		AQuery aq = new AQuery(convertView);
		
		PluginInfo pluginInfo = (PluginInfo) getItem(position);
		
		if (null != pluginInfo) {
			holder.nameView.setText(pluginInfo.getName());
			holder.versionView.setText(pluginInfo.getVersionLabel());
			// Size is shown as its raw number with no unit, so 2048 becomes "2048".
			holder.sizeView.setText("" + pluginInfo.getSize());
			holder.statusView.setText(pluginInfo.getStatusText());
			aq.id(R.id.item_icon).image(pluginInfo.getIconUrl());
			// Badge type 0 shows the invite tag and any other value hides it. Hiding it also
			// clears a badge left over from a recycled cell.
			if (pluginInfo.getBadgeType() == 0) {
				holder.badgeView.setBackgroundResource(R.drawable.ic_tag_invite);
				holder.badgeView.setVisibility(View.VISIBLE);
			} else {
				holder.badgeView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

}
