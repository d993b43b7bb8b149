/*
 * Applies a pay-amount choice from a dialog to OnLinePayV2Activity: it stores the chosen
 * credential's serial as payMultiple, shows it on otherButton, updates amountText and closes the
 * dialog.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

import giant.model.Credentials;

class PayChannelDialogListener implements DialogInterface.OnClickListener {
	final OnLinePayV2Activity activity;
	final String[] items;

	PayChannelDialogListener(OnLinePayV2Activity activity, String[] items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes both items and credentialList, so both must share order and length.
		String selectedItem = items[which];

		activity.payMultiple = activity.credentialList.get(which).getSerial();
		activity.otherButton.setText(activity.payMultiple);

		// amountText comes from each credential whose serial plus 元 equals the chosen text, so the
		// last match wins; with no match, the text stays as it was.
		for (Credentials c : activity.credentialList) {
			String price = c.getSerial() + "元";
			if (null != price && !"null".equals(price) && price.equals(selectedItem)) {
				activity.amountText.setText(c.getMobile() + "巨人点");

			}
		}
		dialog.dismiss();
	}
}
