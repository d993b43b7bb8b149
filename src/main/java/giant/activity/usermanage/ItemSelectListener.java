/*
 * Stores the clicked dialog item index in GameRoleActivity.selectedZone; it does not close the
 * dialog or check the index.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {
	final GameRoleActivity activity;

	ItemSelectListener(GameRoleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedZone = which;
	}
}
