/*
 * Positive-button callback that closes whatever dialog DialogHelper is currently showing.
 */
package giant.activity.login;

import giant.view.DialogHelper;
import giant.view.PositiveCallback;

class DialogDismissListener implements PositiveCallback {

	final AccountManageHandler target;

	DialogDismissListener(AccountManageHandler dialogOwner) {
		target = dialogOwner;
	}
	
	@Override
	public void onPositive() {
		DialogHelper.dismiss();
	}
}
