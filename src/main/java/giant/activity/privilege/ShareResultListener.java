/*
 * Reacts to the share SDK's post result. Status code 200 reports the share to the server through
 * ShareHelper, using the activity's uid, token and handler with channel "2". Any other code sends
 * message 77 to the activity's handler.
 */
package giant.activity.privilege;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import giant.account.ShareHelper;

class ShareResultListener implements SnsPostListener {

    final ShareRunnable runnable;

    ShareResultListener(ShareRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        // Only exactly 200 counts as success; every other status goes to the failure branch.
        if (200 == stCode) {
            try {
                ShareHelper.shareToChannel(runnable.callback.activity, runnable.callback.activity.uid, runnable.callback.activity.token, "2", runnable.callback.activity.handler);
            } catch (Exception ee) {
            }

        } else {
            // 分享失败
            runnable.callback.activity.handler.sendEmptyMessage(77);
        }
    }
}
