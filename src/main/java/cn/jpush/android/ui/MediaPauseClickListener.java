/*
 * On click, calls the media view's action callback onIgnore when one is set, then stops the media
 * view, so the callback runs before playback stops.
 */
package cn.jpush.android.ui;

import android.view.View;

final class MediaPauseClickListener implements View.OnClickListener {
    final MediaView mediaView;

    MediaPauseClickListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onClick(View v) {
        if (this.mediaView.hasActionCallback) {
            this.mediaView.actionCallback.onIgnore();
        }
        this.mediaView.stop();
    }
}
