/*
 * Handles messages for the share screen on the main thread. what 16 toasts the server-busy string,
 * what 45 toasts the text of message.obj and finishes the activity, and any other what is ignored.
 */
package giant.activity.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import giant.activity.R;

class ShareMessageHandler extends Handler {
   final ShareInfoActivity activity;

   ShareMessageHandler(ShareInfoActivity shareInfoActivity) {
      this.activity = shareInfoActivity;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 16:
         Toast.makeText(this.activity, this.activity.getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
         break;
      case 45:
         // A what-45 message must carry a non-null obj, since toString() is called on it.
         String text = message.obj.toString();
         Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
         this.activity.finish();
         break;
      default:
         break;
      }

   }
}
