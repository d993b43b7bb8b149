/*
 * Caches a URL row's text view so recycled rows skip findViewById.
 */
package giant.activity;

import android.widget.TextView;

public final class UrlViewHolder {
	public TextView urlText;

	public UrlViewHolder(QrcodeSweepResultActivity activity) {
		this.activity = activity;
	}

	final QrcodeSweepResultActivity activity;
}
