/*
 * Caches the image, title, subtitle and badge views of one PrivilegeAdapter row, stored as the
 * row's tag.
 */
package giant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import giant.view.RemoteImageView;

class PrivilegeHolder {
	final PrivilegeAdapter adapter;
	TextView title;
	TextView subtitle;
	ImageView badge;
	RemoteImageView image;
	
	PrivilegeHolder(PrivilegeAdapter adapter) {
		this.adapter = adapter;
	}
}
