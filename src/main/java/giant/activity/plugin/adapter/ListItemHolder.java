/*
 * Holds the child views of one list row, so that PluginListAdapter can rebind a recycled row
 * without looking the views up again.
 */
package giant.activity.plugin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	final PluginListAdapter owner;

	TextView headerView;
	ImageView iconView;
	
	ImageView badgeView;
	TextView nameView;
	
	ListItemHolder(PluginListAdapter owner) {
		this.owner = owner;
	}
}
