/*
 * Main-thread handler for the message text screen. Every message cancels the progress dialog. What
 * 22 shows the matching toast and closes the screen, what 26 closes it, and any non-null obj is
 * toasted.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class MessageTextHandler extends Handler {
    final MessageTextActivity activity;

    MessageTextHandler(MessageTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        switch (message.what) {
            // replied marks an agreement, agreed a refusal (set by acceptTruster).
            case 22:
                // When neither flag is set, the screen closes without a toast.
                if (activity.replied) {
                    ToastUtils.showTextToast(activity, R.string.contacts_send_agree);
                } else if (activity.agreed) {
                    ToastUtils.showTextToast(activity, R.string.contacts_send_agree_2);
                }
                activity.finish();
                break;
            case 26:
                activity.finish();
                break;
        }
        // For what 26 this toast is shown after finish(), as the screen is closing.
        if (message.obj != null) {
            String text = message.obj.toString();
            ToastUtils.showTextToast(activity, text);
        }
    }
}
