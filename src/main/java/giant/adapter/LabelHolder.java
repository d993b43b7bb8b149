/*
 * Holds the text view of one SelectableAdapter row, kept as its tag.
 */
package giant.adapter;

import android.widget.TextView;

class LabelHolder {
	final SelectableAdapter adapter;
	TextView label;
	
	LabelHolder(SelectableAdapter adapter) {
		this.adapter = adapter;
	}
}
