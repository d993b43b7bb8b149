/*
 * Holds one row's avatar, account, nickname and checkbox views, stored as the row view's tag so
 * AccountListAdapter can refill recycled rows without repeated lookups.
 */
package giant.thirdapp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class  ViewHolder {
   public ImageView avatarImage;
   public TextView  accountText;
   public CheckBox checkBox;
   public TextView nickNameText;
   public ViewHolder(final MyAccountFragment fragment) {
     this.fragment = fragment;
   }

   final MyAccountFragment fragment;
}
