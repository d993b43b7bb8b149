package giant.jerryc;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import giant.jerryc.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes preview frames (YUV, arg1 x arg2) inside the scan frame on the decode thread and reports
 * each to CaptureHandler; points found on the way go to the viewfinder.
 */
final class DecodeHandler extends Handler implements ResultPointCallback {
	private final CaptureHandler captureHandler;
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeHandler( Looper looper, CaptureHandler captureHandler, CaptureActivity activity, Vector decodeFormats,
			String characterSet ) {
		super( looper );
		this.captureHandler = captureHandler;
		this.activity = activity;
		Map hints = new EnumMap( DecodeHintType.class );
		if ( decodeFormats != null && !decodeFormats.isEmpty() ) {
			hints.put( DecodeHintType.POSSIBLE_FORMATS, decodeFormats );
		}
		if ( characterSet != null ) {
			hints.put( DecodeHintType.CHARACTER_SET, characterSet );
		}
		hints.put( DecodeHintType.NEED_RESULT_POINT_CALLBACK, this );
		reader.setHints( hints );
	}

	@Override
	public void foundPossibleResultPoint( ResultPoint point ) {
		activity.getViewfinderView().addPossibleResultPoint( point );
	}

	@Override
	public void handleMessage( Message msg ) {
		if ( msg.what != CaptureHandler.DECODE ) {
			return;
		}
		int width = msg.arg1;
		int height = msg.arg2;
		Rect rect = new Rect( CameraManager.getInstance().getFramingRectInPreview() );
		if ( !rect.intersect( 0, 0, width, height ) ) {
			captureHandler.sendEmptyMessage( CaptureHandler.DECODE_FAILED );
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource( (byte[]) msg.obj, width, height, rect.left,
				rect.top, rect.width(), rect.height(), false );
		Result result = null;
		try {
			result = reader.decodeWithState( new BinaryBitmap( new HybridBinarizer( source ) ) );
		} catch ( ReaderException e ) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		if ( result == null ) {
			captureHandler.sendEmptyMessage( CaptureHandler.DECODE_FAILED );
			return;
		}
		Message message = captureHandler.obtainMessage( CaptureHandler.DECODE_SUCCEEDED, result );
		Bundle bundle = new Bundle();
		bundle.putParcelable( "barcode_bitmap", toBitmap( source ) );
		message.setData( bundle );
		message.sendToTarget();
	}

	/** The grey frame as a mutable bitmap, so that the result points can be drawn on it. */
	private static Bitmap toBitmap( PlanarYUVLuminanceSource source ) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] luminance = source.getMatrix();
		int[] pixels = new int[width * height];
		for ( int i = 0; i < pixels.length; i++ ) {
			int grey = luminance[i] & 0xff;
			pixels[i] = 0xff000000 | grey * 0x010101;
		}
		Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
		return bitmap;
	}
}
