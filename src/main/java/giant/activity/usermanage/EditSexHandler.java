/*
 * Reports the result of saving the sex choice. Any obj text is toasted, and
 * NOTIFY_SET_SUCCESSFULLY adds the success toast, so one message can show both.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class EditSexHandler extends Handler {

    final EditSexActivity activity;

    /** Successfully set the sex */
    public static final int NOTIFY_SET_SUCCESSFULLY = 3; // what NickNameCallback sends

    EditSexHandler(EditSexActivity activity) {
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
        case NOTIFY_SET_SUCCESSFULLY: {
            ToastUtils.showTextToast(activity, R.string.set_sex_successfully);
            break;
        }
        }
    }
}
