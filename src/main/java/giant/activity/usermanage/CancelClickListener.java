/*
 * Dialog button listener that cancels GameRoleActivity's zoneDialog for any button index; the
 * dialog passed to onClick is not used.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final GameRoleActivity activity;

	CancelClickListener(GameRoleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.zoneDialog.cancel();
	}
}
