package giant.jerryc.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Opens the camera for the QR scanner, runs its preview, hands single preview frames to a handler,
 * and places the scan frame on the screen (getFramingRect) and in the preview image
 * (getFramingRectInPreview).
 */
public final class CameraManager implements Camera.PreviewCallback {
	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private int requestedWidth;
	private int requestedHeight;
	private boolean previewing;
	private Handler frameHandler;
	private int frameMessage;

	private CameraManager( Context context ) {
		this.context = context;
	}

	public static void init( Context context ) {
		if ( cameraManager == null ) {
			cameraManager = new CameraManager( context );
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	/** The same accessor as getInstance(), under the name ViewfinderView uses. */
	public static CameraManager get() {
		return getInstance();
	}

	public synchronized void openDriver( SurfaceHolder holder ) throws IOException {
		if ( camera == null ) {
			camera = Camera.open();
			if ( camera == null ) {
				throw new IOException( "no camera" );
			}
		}
		camera.setPreviewDisplay( holder );
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = size == null ? null : new Point( size.width, size.height );
		framingRectInPreview = null;
	}

	public synchronized void closeDriver() {
		if ( camera != null ) {
			stopPreview();
			camera.release();
			camera = null;
			previewSize = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if ( camera != null && !previewing ) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if ( camera != null && previewing ) {
			camera.setOneShotPreviewCallback( null );
			camera.stopPreview();
			previewing = false;
		}
		frameHandler = null;
	}

	/** The next preview frame goes to handler as message what, with arg1/arg2 = its width/height and obj = the data. */
	public synchronized void requestPreviewFrame( Handler handler, int what ) {
		if ( camera != null && previewing ) {
			frameHandler = handler;
			frameMessage = what;
			camera.setOneShotPreviewCallback( this );
		}
	}

	@Override
	public synchronized void onPreviewFrame( byte[] data, Camera camera ) {
		if ( frameHandler != null && previewSize != null ) {
			frameHandler.obtainMessage( frameMessage, previewSize.x, previewSize.y, data ).sendToTarget();
			frameHandler = null;
		}
	}

	public synchronized void setFramingSize( int width, int height ) {
		requestedWidth = width;
		requestedHeight = height;
		framingRect = null;
		framingRectInPreview = null;
	}

	/** A scan frame of the size asked for, else a square of 3/4 of the shorter screen side; centred on the screen. */
	public synchronized Rect getFramingRect() {
		if ( framingRect == null ) {
			Point screen = getScreenSize();
			int side = Math.min( screen.x, screen.y ) * 3 / 4;
			int width = requestedWidth > 0 ? Math.min( requestedWidth, screen.x ) : side;
			int height = requestedHeight > 0 ? Math.min( requestedHeight, screen.y ) : side;
			int left = ( screen.x - width ) / 2;
			int top = ( screen.y - height ) / 2;
			framingRect = new Rect( left, top, left + width, top + height );
		}
		return framingRect;
	}

	/** The scan frame in preview pixels; the same as on screen while no preview size is known. */
	public synchronized Rect getFramingRectInPreview() {
		if ( framingRectInPreview == null ) {
			Rect frame = getFramingRect();
			Point screen = getScreenSize();
			Point preview = previewSize == null ? screen : previewSize;
			framingRectInPreview = new Rect( frame.left * preview.x / screen.x, frame.top * preview.y / screen.y,
					frame.right * preview.x / screen.x, frame.bottom * preview.y / screen.y );
		}
		return framingRectInPreview;
	}

	private Point getScreenSize() {
		Point size = new Point();
		( (WindowManager) context.getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay().getSize( size );
		return size;
	}
}
