/*
 * Reports the result of a nickname or signature save. Any text in obj is toasted first.
 * NOTIFY_SAVE_SUCCESSFULLY then adds a success toast whose wording follows the activity's
 * editSignature flag, so one message can show two toasts.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class EditNickNameHandler extends Handler {

    final EditNickNameActivity activity;

    /** Save the nick name successfully */
    public static final int NOTIFY_SAVE_SUCCESSFULLY = 3;

    EditNickNameHandler(EditNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj != null) {
            String message = msg.obj.toString();
            ToastUtils.showTextToast(activity, message);
        }
        switch (msg.what) {
        case NOTIFY_SAVE_SUCCESSFULLY:
            if (activity.editSignature) {
                ToastUtils.showTextToast(activity, R.string.edit_signature_successfully);
            } else {
                ToastUtils.showTextToast(activity, R.string.edit_nick_name_successfully);
            }
            break;
        }
    }
}
