/*
 * Shows a toast on the plugin detail screen for share results: messages 45 and 77 each display
 * their own fixed text, and other codes show nothing.
 */
package giant.activity.plugin;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class ShareResultHandler extends Handler {
  final PluginDetailActivity activity;

  ShareResultHandler(PluginDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
          case 45:
              ToastUtils.showTextToast(this.activity, "分享成功");
              break;
          case 77:
              ToastUtils.showTextToast(this.activity, "分享取消");
              return;
      }

  }
}
