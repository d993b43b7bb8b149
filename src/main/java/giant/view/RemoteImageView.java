/*
 * Shows an image fetched by URL, looking first in the application's weak-value memory cache, then
 * in a file on external storage, and otherwise starting a RemoteImageLoadTask with this view. A
 * disk hit is put into the memory cache and has its file time refreshed; saveBitmapToCache writes
 * files under the name toCacheFileName derives, in the folder getCacheDir creates. loadImage
 * passes images through BitmapRounder with the given radius, while setImageUrl shows them as they
 * are, and both first show the default resource if one was set. onDraw can draw the bitmap clipped
 * to an oval instead.
 */
package giant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import giant.application.GammApplication;
import giant.utils.BitmapRounder;
import giant.utils.WeakValueMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.RejectedExecutionException;

public class RemoteImageView extends ImageView {

	private static int defaultSampleSize = 1;
	/*
	 * 是否使用足迹缓存, 0 为不缓存，非０为缓存
	 */
	private static int cacheEnabledFlag = 150;
	private String shapeType;
	public float cornerRadius;
	private Paint paint = new Paint();

	private boolean circleMode = false;
	ListView parentListView;
	String currentUrl;
	int requestId;
	String imageTag;

	private ShapeDrawable ovalDrawable = null;

	private Context context;

	private boolean loadingFlag = false;
	private Integer defaultImageRes;
	private int displayWidth = 480;
	private int displayHeight = 800;
	/**
	 * Starts from the initial values (480 * 800 = 384000); the display setters update it.
	 */
	int displayPixels = displayWidth * displayHeight;
	// cache过期时间，默认半小时
	private long cacheExpiryMillis;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDefaults();
	}

	public RemoteImageView(Context context) {
		super(context);
		this.context = context;
		initDefaults();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDefaults();

	}

	/**
	 * 下面以８为单位
	 */
	int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Rounds computeSampleSize's result: up to the next power of two when it is 8 or less,
		// e.g. 5 becomes 8 and 3 becomes 4, and up to a multiple of 8 above that, e.g. 13 becomes
		// (13 + 7) / 8 * 8 = 16.
		int initialSize = computeSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	public static String toCacheFileName(String resourceUrl) {
		// Builds a flat file name by stripping a fixed set of server prefixes, turning slashes
		// into dots, replacing every "jpg" and "png" anywhere in the text with "dat" and "!" with
		// "_"; null, empty or the literal text "null" give null.
		String fileName = null;
		if (resourceUrl != null && resourceUrl.length() > 0
				&& !"null".equals(resourceUrl)) {
			fileName = resourceUrl
					.replace("http://service.game.example/", "")
					.replace("http://192.168.104.20:2020/", "")
					.replace("http://events.game.example/", "")
					.replace("/", ".").replace("jpg", "dat")
					.replace("png", "dat").replace("!", "_");
		}

		return fileName;
	}

	private void initDefaults() {
		cacheExpiryMillis = 30 * 60 * 1000;
	}

	void saveBitmapToCache(Bitmap bitmap, String url) {
		// Returns without writing for a null bitmap or when cacheEnabledFlag is 0; write errors
		// are swallowed, so callers get no sign of failure.
		if (bitmap == null || cacheEnabledFlag == 0)
			return;

		String name = toCacheFileName(url);
		String cacheDir = getCacheDir(name);
		File newFile = new File(cacheDir + "/" + name);
		try {
			newFile.createNewFile();
			OutputStream fos = new FileOutputStream(newFile);
			try {
				// Always re-encodes as JPEG at quality 100, whatever format the URL named; the
				// finally block closes the stream even if this throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	private void touchCacheFile(String cacheDir, String cacheFile) {
		// Sets the file's modification time to now; called after each disk-cache hit.
		long millis = System.currentTimeMillis();
		File file = new File(cacheDir, cacheFile);
		file.setLastModified(millis);
	}

	byte[] readStream(InputStream inStream) {
		// Reads to the end of the stream in 2048-byte chunks without closing it; any IOException
		// discards what was read and returns an empty array.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		try {
			while ((len = inStream.read(buffer, 0, 2048)) != -1) {
				outStream.write(buffer, 0, len);
				outStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}

		return outStream.toByteArray();
	}

	private int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		// A limit of -1 means none. lowerBound is the smallest factor keeping the pixel count
		// within maxNumOfPixels: a 2000x1000 image with a limit of 384000 gives ceil(sqrt(2000000
		// / 384000)) = ceil(2.28) = 3. upperBound is the largest factor keeping both sides at
		// least minSideLength, or 128 when unlimited.
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits given and an overlap, the upper bound wins.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static String getCacheDir(String fileName) {
		// Ignores its argument and returns the same dat0 folder under external storage every time,
		// creating it and its parents first when missing.
		String d = Environment.getExternalStorageDirectory().toString()
				+ "/Android/data/gamm.activity";
		new File(d).mkdirs();
		d += "/dat0";

		new File(d).mkdir();
		return d;
	}

	final void updateDefaultImage() {
		// Shows defaultImageRes only if one was set: rounded with cornerRadius when shapeType is
		// exactly "round", otherwise the plain resource; with none set the current image stays.
		if (defaultImageRes != null) {
			if (shapeType != null && !"null".equals(shapeType)
					&& shapeType.equals("round")) {
				Bitmap avatar = BitmapFactory.decodeResource(getResources(),
						defaultImageRes);
				this.setImageBitmap(BitmapRounder.toRoundBitmap(avatar, cornerRadius));
			} else {
				setImageResource(defaultImageRes);
			}
		}
	}

	public void loadImage(String url, String shapeType, float cornerRadius) {
		this.currentUrl = url;
		// This runs after the new shape and radius are stored, so the default image uses this
		// call's settings.
		this.shapeType = shapeType;
		this.cornerRadius = cornerRadius;
		updateDefaultImage();

		Bitmap bitmap = null;
		WeakValueMap wm = GammApplication.getInstance().getImageCache();
		if (wm != null && wm.hasValue(url)) {
			// On a memory hit the bitmap is rounded with this call's cornerRadius each time, while
			// the cache keeps the unrounded bitmap.
			bitmap = (Bitmap) wm.get(url);
			this.setImageBitmap(BitmapRounder.toRoundBitmap(bitmap, cornerRadius));
		} else {
			String fileName = toCacheFileName(url);
			String cacheDir = getCacheDir(fileName);
			bitmap = BitmapFactory.decodeFile(cacheDir + "/" + fileName);
			if (bitmap != null) {
				this.setImageBitmap(BitmapRounder.toRoundBitmap(bitmap, cornerRadius));
				// The unrounded decoded bitmap is cached under the URL, so later calls can round
				// it with a different radius.
				GammApplication.getInstance().getImageCache().put(url, bitmap);
				this.touchCacheFile(cacheDir, fileName);
			} else {
				RemoteImageLoadTask task = new RemoteImageLoadTask(RemoteImageView.this);
				try {
					// If the executor rejects the task, the view keeps showing the default image.
					task.execute(new String[] { url });
				} catch (RejectedExecutionException e) {
					// 超过上限，不处理
				}
			}
		}
	}

	public void setCircleMode(boolean isCircle) {
		circleMode = isCircle;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public int getDisplayPixels() {
		return displayPixels;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (circleMode && drawable instanceof BitmapDrawable) {
			// Circle mode applies to a BitmapDrawable; any other drawable is drawn normally. The
			// shader scales the bitmap to the view.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			BitmapShader mShader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Each axis is scaled on its own, so a 200x50 bitmap in a 100x100 view is scaled by
			// 0.5 and 2.0 and stretched to fill the oval.
			matrix.setScale((float) getWidth() / bitmap.getWidth(),
					(float) getHeight() / bitmap.getHeight());
			mShader.setLocalMatrix(matrix);
			ovalDrawable = new ShapeDrawable(new OvalShape());
			ovalDrawable.getPaint().setShader(mShader);
			ovalDrawable.setBounds(0, 0, getWidth(), getHeight());
			ovalDrawable.draw(canvas);
		} else
			super.onDraw(canvas);
	}

	public void setDefaultImage(Integer defaultImage) {
		defaultImageRes = defaultImage;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
		// Keeps displayPixels equal to width times height after each change; setDisplayWidth does
		// the same.
		displayPixels = this.displayWidth * this.displayHeight;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
		displayPixels = this.displayWidth * this.displayHeight;
	}

	public void setImageUrl(String url) {
		// Same lookup as loadImage, except that memory and disk hits are shown without rounding.
		this.currentUrl = url;
		updateDefaultImage();

		Bitmap bitmap = null;
		WeakValueMap wm = GammApplication.getInstance().getImageCache();
		if (wm != null && wm.hasValue(url)) {
			bitmap = (Bitmap) wm.get(url);
			this.setImageBitmap(bitmap);
		} else {
			String fileName = toCacheFileName(url);
			String cacheDir = getCacheDir(fileName);
			bitmap = BitmapFactory.decodeFile(cacheDir + "/" + fileName);
			if (bitmap != null) {
				this.setImageBitmap(bitmap);
				GammApplication.getInstance().getImageCache().put(url, bitmap);
				this.touchCacheFile(cacheDir, fileName);
			} else {
				RemoteImageLoadTask task = new RemoteImageLoadTask(RemoteImageView.this);
				try {
					task.execute(new String[] { url });
				} catch (RejectedExecutionException e) {
					// 超过上限，不处理
				}
			}
		}

	}
}
