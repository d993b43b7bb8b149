/*
 * Holds the two text views of a TwoLineAdapter row, kept as the row's tag.
 */
package giant.adapter;

import android.widget.TextView;

class TwoLineHolder {
	final TwoLineAdapter adapter;
	
	TwoLineHolder(TwoLineAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView title;
	TextView subtitle;
}
