/*
 * One button toggles playback: the media view's playing flag picks pause when true and play
 * otherwise.
 */
package cn.jpush.android.ui;

import android.view.View;

final class MediaPlayPauseClickListener implements View.OnClickListener {
    final MediaView mediaView;

    MediaPlayPauseClickListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void onClick(View v) {
        if (this.mediaView.playing) {
            this.mediaView.pause();
        } else {
            this.mediaView.play();
        }
    }
}
