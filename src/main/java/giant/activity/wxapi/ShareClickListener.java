package giant.activity.wxapi;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
   final ShareInfoActivity activity;

   ShareClickListener(ShareInfoActivity shareInfoActivity) {
      this.activity = shareInfoActivity;
   }

   @Override
   public void onClick(View view) {
      try {
         // Sina mode builds the text from two string resources, the content and the URL, and
         // passes it on. Otherwise the image task path runs. Exceptions are only logged.
         if(this.activity.isSinaShare) {
            String shareText = this.activity.getText(2131362331).toString() + this.activity.getText(2131362332).toString() + "," + this.activity.shareContent + ",链接地址：" + this.activity.shareUrl;
            this.activity.handleShareText(shareText);
         } else {
            this.activity.prepareShare();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
