package giant.jerryc;

import android.content.DialogInterface;

/** Closes the scanner when the camera error dialog is confirmed or cancelled. */
class CameraErrorListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final CaptureActivity activity;

	CameraErrorListener( CaptureActivity captureActivity ) {
		this.activity = captureActivity;
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		activity.finish();
	}

	@Override
	public void onCancel( DialogInterface dialog ) {
		activity.finish();
	}
}
