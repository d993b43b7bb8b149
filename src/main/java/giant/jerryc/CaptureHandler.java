package giant.jerryc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

import giant.jerryc.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan for CaptureActivity: starts the preview, has DecodeHandler decode one frame at a
 * time on its own thread, asks for the next frame after a miss, and hands a hit to handleDecode.
 */
final class CaptureHandler extends Handler {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;
	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private boolean running;

	CaptureHandler( CaptureActivity activity, Vector decodeFormats, String characterSet ) {
		super( Looper.getMainLooper() );
		this.activity = activity;
		decodeThread = new HandlerThread( "decode" );
		decodeThread.start();
		decodeHandler = new DecodeHandler( decodeThread.getLooper(), this, activity, decodeFormats, characterSet );
		running = true;
		CameraManager.getInstance().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.getInstance().requestPreviewFrame( decodeHandler, DECODE );
	}

	@Override
	public void handleMessage( Message msg ) {
		if ( !running ) {
			return;
		}
		if ( msg.what == DECODE_SUCCEEDED ) {
			running = false;
			activity.handleDecode( (Result) msg.obj, (Bitmap) msg.getData().getParcelable( "barcode_bitmap" ) );
		} else if ( msg.what == DECODE_FAILED ) {
			requestFrame();
		}
	}

	void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		decodeThread.quit();
		removeMessages( DECODE_SUCCEEDED );
		removeMessages( DECODE_FAILED );
	}
}
