/*
 * Polls the media view's player about once a second on its own thread and, while it is playing,
 * posts message kind 1 with the current position and the stored index to the view's progress
 * handler, which draws it. The loop stops once the view's running flag is false or its player is
 * null.
 */
package cn.jpush.android.ui;

import cn.jpush.android.util.Logger;

final class MediaProgressRunnable implements Runnable {
    final MediaView mediaView;
    final int index;


    MediaProgressRunnable(MediaView mediaView, int index) {
        this.mediaView = mediaView;
        this.index = index;
    }

    @Override
    public void run() {
        while (true) {
            if (!this.mediaView.running) {
                return;
            }
            if (this.mediaView.mediaPlayer == null) {
                return;
            }
            if (this.mediaView.mediaPlayer.isPlaying()) {
                try {
                    // If reading the position or posting fails, onDismiss is called when a
                    // callback is set, and polling goes on.
                    this.mediaView.progressHandler.obtainMessage(1, this.mediaView.mediaPlayer.getCurrentPosition(), this.index).sendToTarget();
                } catch (Exception e) {
                    if (this.mediaView.hasActionCallback) {
                        this.mediaView.actionCallback.onDismiss();
                    }
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Logger.printError();
            }
        }
    }
}
