/*
 * Holds the child views of one grid cell. PluginGridAdapter finds them once, when it inflates the
 * cell, and stores them as the cell's tag for reuse.
 */
package giant.activity.plugin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {
	final PluginGridAdapter owner;
	
    ImageView iconView;
    
    ImageView badgeView;
    TextView nameView;
    TextView versionView;
    TextView sizeView;
    TextView statusView;
    
	GridItemHolder(PluginGridAdapter owner) {
		this.owner = owner;
	}
}
