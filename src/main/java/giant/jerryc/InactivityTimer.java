package giant.jerryc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scanner after five minutes without a decode, counting only while it is resumed. */
final class InactivityTimer implements Runnable {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Activity activity;
	private final Handler handler = new Handler( Looper.getMainLooper() );

	InactivityTimer( Activity activity ) {
		this.activity = activity;
		onActivity();
	}

	void onActivity() {
		handler.removeCallbacks( this );
		handler.postDelayed( this, INACTIVITY_DELAY_MS );
	}

	void onResume() {
		onActivity();
	}

	void onPause() {
		handler.removeCallbacks( this );
	}

	void shutdown() {
		handler.removeCallbacks( this );
	}

	@Override
	public void run() {
		activity.finish();
	}
}
