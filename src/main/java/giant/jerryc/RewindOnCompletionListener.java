package giant.jerryc;

import android.media.MediaPlayer;

/** Simply rewinds media when it is done playing. */
final class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion( MediaPlayer mp ) {
		// Rewinding lets the next start() play the beep again from the beginning.
		mp.seekTo( 0 );
	}
}
