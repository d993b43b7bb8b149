/*
 * Both the text link and the back bar on the transaction screen close it through onBackPressed;
 * taps on any other view id are ignored.
 */
package giant.activity;

import android.view.View;

class TransactionDetailClickListener implements View.OnClickListener {

	final TransactionDetailActivity activity;
	TransactionDetailClickListener(TransactionDetailActivity  transactionDetailActivity) {
		activity = transactionDetailActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_view:
		case R.id.back_layout:
			activity.onBackPressed();
			break;
		}
	}
}
