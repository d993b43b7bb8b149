/*
 * Handles a click on a push dialog, choosing between two paths by the message's showLocalFile
 * flag. When it is set and the local path names an existing file, a progress dialog is shown on
 * the activity and message 6 with the path is posted to the activity's handler 3000 ms later; a
 * missing file is only logged. In both cases that path cancels the notification and leaves the
 * activity open. When the flag is clear it reports action 1007, cancels the notification, hands
 * the message to ServiceInterface.processMessage, and finishes the activity.
 */
package cn.jpush.android.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ExtendedMessage;
import cn.jpush.android.util.Logger;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;

/**
 * 通知的点击事件，dialog的点击事件
 */
final class PushDialogClickListener implements View.OnClickListener {
    final ExtendedMessage pushInfo;
    final PushActivity activity;

    PushDialogClickListener(PushActivity activity, ExtendedMessage extendedMessage) {
        this.activity = activity;
        this.pushInfo = extendedMessage;
    }

    @Override
    public void onClick(View view) {
        Logger.info();
        if (this.pushInfo.showLocalFile) {
            String gifPath = this.pushInfo.localFilePath;
            if (!TextUtils.isEmpty(gifPath) && new File(gifPath).exists()) {
                Logger.debug();
                // The new dialog replaces whatever the activity field held; setCancelable(false)
                // keeps back presses from closing it during the 3000 ms wait.
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setMessage(strings[1]);
                this.activity.progressDialog.setCancelable(false);
                this.activity.progressDialog.show();
                this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(6, gifPath), 3000L);
            } else {
                new StringBuilder(strings[0]).append(gifPath).toString();
                Logger.warn();
            }
            NotificationHelper.cancelNotificationTag(this.activity, this.activity.msgId, 0);
        } else {
            ServiceInterface.reportAction(this.activity.msgId, 1007, this.activity);
            NotificationHelper.cancelNotificationTag(this.activity, this.activity.msgId, 0);
            // Uses the application context, which outlives the activity finished on the next line.
            ServiceInterface.processMessage(this.activity.getApplicationContext(), this.activity.pushMessage);
            this.activity.finish();
        }

    }

    // Strings are stored XOR-obfuscated and decoded once when the class loads.
    private static final String[] strings = new String[]{decode(""), decode("")};

    /**
     * Same cycle-of-five XOR as the other classes, with keys from this class's keyAt.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            chars[i] = (char) (keyAt(i) ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Index 8 gives 8 % 5 = 3, so the key is 5.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 44;
            case 1:
                return 29;
            case 2:
                return 92;
            case 3:
                return 5;
            default:
                return 119;
        }
    }
}
