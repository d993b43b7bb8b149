/*
 * Any message sent here hides the host's progress bar and resets it to zero; message content is
 * not read, and a null bar is skipped.
 */
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler {
    final ProgressChromeClient host;

    ProgressHandler(ProgressChromeClient progressChromeClient) {
        this.host = progressChromeClient;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.host.progressBar != null) {
            this.host.progressBar.setProgress(0);
            this.host.progressBar.setVisibility(View.GONE);
        }
    }
}
