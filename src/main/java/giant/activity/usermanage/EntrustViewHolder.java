/*
 * Holds one row's avatar, texts and buttons, so EntrustAccountAdapter can rebind a recycled row
 * without looking up its views again.
 */
package giant.activity.usermanage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class EntrustViewHolder {
	final AccountEntrustManageActivity activity;

	  Button cancelButton;
	  Button actionButton;
  public EntrustViewHolder(AccountEntrustManageActivity activity){
	  this.activity = activity;
  }
  public ImageView avatar;

  public TextView account;
  public TextView nickName;
 }
