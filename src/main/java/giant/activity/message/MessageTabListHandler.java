/*
 * Main-thread handler for loading the message list. The progress dialog is dismissed for every
 * message. What 21 passes the message to handleLoadList. Any message with a non-null obj has that
 * text toasted, whatever its what.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class MessageTabListHandler extends Handler {
    final MessageTabActivity activity;

    MessageTabListHandler(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        switch (msg.what) {
            case 21:
                Logger.logInfo("MessageTabActivity", "get message list success");
                activity.handleLoadList(msg);
                break;
        }
        if (msg.obj != null) {
            String text = msg.obj.toString();
            ToastUtils.showTextToast(activity.context, text);
        }
    }
}
