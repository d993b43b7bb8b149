/*
 * Caches the title, subtitle, badge and image views of one privilege_item row for
 * PrivilegeEventAdapter, stored as the row's tag.
 */
package giant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import giant.view.RemoteImageView;

class EventHolder {
	final PrivilegeEventAdapter adapter;
	TextView title;
	TextView subtitle;
	ImageView badge;
	RemoteImageView image;
	
	EventHolder(PrivilegeEventAdapter adapter) {
		this.adapter = adapter;
	}
}
