/*
 * Main-thread handler for the tab activity. Every message first dismisses the progress dialog.
 * Only what 71 with a non-null obj shows that text as a toast.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MessageTabHandler extends Handler {
    final MessageTabActivity activity;

    MessageTabHandler(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        switch (msg.what) {
            case 71:
                if (msg.obj != null) {
                    String text = msg.obj.toString();
                    ToastUtils.showTextToast(activity.context, text);
                }
                break;
            default:
                break;
        }
    }
}
