/*
 * Handles only message kind 1, which carries a position and a divisor, and draws them on the media
 * view's time label and progress bar.
 */
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

final class MediaProgressHandler extends Handler {
    final MediaView mediaView;

    MediaProgressHandler(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.mediaView.timeText.setText(MediaView.formatTime(this.mediaView, msg.arg1));
            float f1 = msg.arg1;
            float f2 = msg.arg2;
            // Float division keeps the fraction: arg1 1500 with arg2 3000 gives 100 × 0.5 = 50.
            this.mediaView.progressBar.setProgress((int) (100.0F * (f1 / f2)));
        }
    }
}
