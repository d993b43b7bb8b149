/*
 * Caches the title and icon views of one item row for SectionedAdapter, kept as the row's tag.
 */
package giant.adapter;

import android.widget.TextView;

import giant.view.RemoteImageView;

class ItemHolder {
	final SectionedAdapter adapter;
	TextView title;
	RemoteImageView image;
	
	ItemHolder(SectionedAdapter adapter) {
		this.adapter = adapter;
	}
}
