// Stand-in for the JPush client SDK's media player view of a pushed dialog (cn.jpush.android.ui.MediaView):
// plays the source with android.media.MediaPlayer, shows the position (MediaProgressRunnable/Handler), and has
// play/pause, close and link buttons (MediaPlayPause-, MediaPause-, MediaResetClickListener).
package cn.jpush.android.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.util.Logger;

public class MediaView extends LinearLayout {
	MediaPlayer mediaPlayer;
	PushActionCallback actionCallback;
	boolean hasActionCallback, playing, running;
	final ProgressBar progressBar;
	final TextView timeText;
	final MediaProgressHandler progressHandler = new MediaProgressHandler(this);
	private final Button linkButton;
	private String source;

	public MediaView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		timeText = new TextView(context);
		Button playButton = new Button(context);
		playButton.setText("\u25B6");
		playButton.setOnClickListener(new MediaPlayPauseClickListener(this));
		Button closeButton = new Button(context);
		closeButton.setText("\u00D7");
		closeButton.setOnClickListener(new MediaPauseClickListener(this));
		linkButton = new Button(context);
		linkButton.setText("\u2192");
		linkButton.setOnClickListener(new MediaResetClickListener(this));
		addView(progressBar);
		addView(timeText);
		addView(playButton);
		addView(closeButton);
		addView(linkButton);
	}

	static String formatTime(MediaView view, int millis) {
		int s = millis / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	public void setActionCallback(PushActionCallback callback) {
		actionCallback = callback;
		hasActionCallback = callback != null;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setLinkVisible(boolean visible) {
		linkButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public void play() {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(source);
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
			playing = true;
			if (!running) {
				running = true;
				new Thread(new MediaProgressRunnable(this, mediaPlayer.getDuration())).start();
			}
		} catch (Exception e) {
			Logger.error();
			if (hasActionCallback) actionCallback.onDismiss();
		}
	}

	public void pause() {
		if (mediaPlayer != null) mediaPlayer.pause();
		playing = false;
	}

	public void stop() {
		running = false;
		playing = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
