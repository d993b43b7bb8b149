/*
 * Calls onBackPressed() only for a view whose id matches the literal ShareInfoActivity uses to
 * find its back view.
 */
package giant.activity.wxapi;

import android.view.View;

class BackClickListener implements View.OnClickListener {
   final ShareInfoActivity activity;

   BackClickListener(ShareInfoActivity shareInfoActivity) {
      this.activity = shareInfoActivity;
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == 2131427490) {
         this.activity.onBackPressed();
      }

   }
}
