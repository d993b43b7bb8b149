package giant.activity.message;

import android.os.Handler;
import android.os.Message;

class MessageViewHandler extends Handler {
    final MessageViewActivity activity;

    MessageViewHandler(MessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // What -1 shows the loading dialog and 0 cancels it if one exists. Other codes are
        // ignored.
        switch (msg.what) {
            case -1:
                activity.showProgress(activity, R.string.loading_pls_wait, R.string.msg_loading_uri_desc);
                break;
            case 0:
                if (activity.progressDialog != null) {
                    activity.progressDialog.cancel();
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
