/*
 * Beep player for scan feedback. The constructor calls updateBeepState, which sets the enabled
 * flag from the ringer mode and builds the MediaPlayer at most once. playBeep then only starts
 * that player. RewindOnCompletionListener seeks the player back to zero after each play, so the
 * next start plays the sound again from the start.
 */
package giant.jerryc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

/** Plays a beep sound when the ringer mode is normal. */
public final class BeepManager {
	private static final String TAG = BeepManager.class.getSimpleName();
	private final Activity activity;
	private boolean beepEnabled;
	/**
	 * Stays null until beeping is first enabled, and also stays null after a failed create;
	 * updateBeepState then tries again on its next call.
	 */
	private MediaPlayer mediaPlayer;

	BeepManager( Activity activity ) {
		this.activity = activity;
		this.mediaPlayer = null;
		updateBeepState();
	}

	void updateBeepState() {
		beepEnabled = isRingerModeNormal( PreferenceManager.getDefaultSharedPreferences( activity ), activity );

		// Turning the ringer silent later does not release the player; playBeep checks beepEnabled
		// instead.
		if ( beepEnabled && mediaPlayer == null ) {
			// The beep is played on the music stream.
			activity.setVolumeControlStream( AudioManager.STREAM_MUSIC );
			mediaPlayer = createMediaPlayer( activity );
		}
	}

	void playBeep() {
		if ( beepEnabled && mediaPlayer != null ) {
			mediaPlayer.start();
		}
	}

	/**
	 * True only for RINGER_MODE_NORMAL, so silent and vibrate both disable the beep.
	 */
	private static boolean isRingerModeNormal( SharedPreferences prefs, Context context ) {
		AudioManager audio = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	private static MediaPlayer createMediaPlayer( Context context ) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
		mediaPlayer.setOnCompletionListener( new RewindOnCompletionListener() );
		// Raw resources sit inside the package file, so the descriptor comes with a start offset
		// and length that must be passed together.
		AssetFileDescriptor file = context.getResources().openRawResourceFd( R.raw.beep );
		try {
			mediaPlayer.setDataSource( file.getFileDescriptor(), file.getStartOffset(), file.getLength() );
			file.close();
			// Plays at 10% of the music stream volume on both channels.
			mediaPlayer.setVolume( 0.10f, 0.10f );
			mediaPlayer.prepare();
		} catch ( IOException ioe ) {
			Log.w( TAG, ioe );
			mediaPlayer = null;
		}
		return mediaPlayer;
	}
}
