/*
 * Dialog button listener that closes the add-entruster progress dialog, when one exists, and then
 * the dialog that was clicked.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class AddEntrusterCancelListener implements DialogInterface.OnClickListener {
	final AddEntruster activity;

	AddEntrusterCancelListener(AddEntruster act) {
		activity = act;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// progressDialog may still be null, so it is checked before dismissing.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		dialog.dismiss();
		
	}
}
