/*
 * Dialog button listener that calls GameRoleActivity.forceOffline for the position captured at
 * construction, whatever button was pressed; any exception is printed and dropped.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final GameRoleActivity activity;
	final int position;

	RetryClickListener(GameRoleActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.forceOffline(position);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
}
