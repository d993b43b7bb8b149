/*
 * Handles the share button. In Sina mode it builds the text from two string resources, the share
 * content and the URL, and hands it to handleShareText; otherwise it calls prepareShare.
 * Exceptions are printed.
 */
package giant.activity.wxapi;

import android.view.View;
import giant.activity.R;

class ShareClickListener implements View.OnClickListener {
   final ShareInfoActivity activity;

   ShareClickListener(ShareInfoActivity shareInfoActivity) {
      this.activity = shareInfoActivity;
   }

   @Override
   public void onClick(View view) {
      try {
         if(this.activity.isSinaShare) {
            // With content "C" and URL "U", the result is head + app + ",C,链接地址：U", with no spaces
            // added.
            String shareText = this.activity.getText(R.string.share_text_head).toString() + this.activity.getText(R.string.share_text_app).toString() + "," + this.activity.shareContent + ",链接地址：" + this.activity.shareUrl;
            this.activity.handleShareText(shareText);
         } else {
            this.activity.prepareShare();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
