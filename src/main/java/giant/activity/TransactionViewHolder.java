/*
 * Caches the seven TextViews of one transaction row, so TransactionAdapter can rebind a recycled
 * row without calling findViewById again.
 */
package giant.activity;

import android.widget.TextView;

public final class TransactionViewHolder {
	public TextView orderNumberView;
	TextView payPointsView;
	TextView consumePointsView;
	TextView leftPointsView;
	TextView timeView;
	TextView ipView;
	TextView typeView;
	final TransactionDetailActivity activity;
	public TransactionViewHolder(TransactionDetailActivity transactionDetailActivity) {
		super();
		activity = transactionDetailActivity;
	}
}
