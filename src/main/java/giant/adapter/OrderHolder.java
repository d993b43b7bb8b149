/*
 * Holds the title, detail and status views of one MapListAdapter order row, kept as its tag.
 */
package giant.adapter;

import android.widget.TextView;

class OrderHolder {
	final MapListAdapter adapter;
	TextView title;
	TextView detail;
	TextView status;
	
	OrderHolder(MapListAdapter adapter) {
		this.adapter = adapter;
	}
}
