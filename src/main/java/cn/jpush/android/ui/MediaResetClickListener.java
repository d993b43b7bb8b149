/*
 * On click, stops the media view first, then calls onOpenUrl on its action callback when one is
 * set.
 */
package cn.jpush.android.ui;

import android.view.View;

final class MediaResetClickListener implements View.OnClickListener {
    final MediaView mediaView;

    MediaResetClickListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onClick(View v) {
        this.mediaView.stop();
        if (this.mediaView.hasActionCallback) {
            this.mediaView.actionCallback.onOpenUrl();
        }
    }
}
