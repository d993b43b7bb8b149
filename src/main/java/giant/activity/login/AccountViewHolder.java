/*
 * Holds the four child views of one account row so AccountListAdapter can rebind a recycled row
 * without looking them up again.
 */
package giant.activity.login;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AccountViewHolder {

	final AccountManageActivity activity;

	public ImageView avatar;

	public TextView account;

	public TextView nickName;

	public CheckBox checkBox;

	public AccountViewHolder(AccountManageActivity accountManageActivity) {

		activity = accountManageActivity;
	}

}
