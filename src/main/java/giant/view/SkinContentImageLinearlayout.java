/*
 * Sets a bitmap fetched by URL as this LinearLayout's background, searching in the same order as
 * RemoteImageView: the application's memory cache, then a file under external storage, then a
 * SkinContentLoadTask started with this layout. Disk hits are added to the memory cache and have
 * their file time refreshed. The background is set with setBackground on API 16 and later and with
 * setBackgroundDrawable before that.
 */
package giant.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import giant.application.GammApplication;
import giant.utils.WeakValueMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.RejectedExecutionException;

public class SkinContentImageLinearlayout extends LinearLayout {

	private static int unusedFlag = 1;
	/*
	 * 是否使用足迹缓存, 0 为不缓存，非０为缓存
	 */
	private static int cacheEnabledFlag = 150;

	String currentUrl;
	String lastUrl;

	private Context context;
	private int displayWidth = 480;
	private int displayHeight = 800;
	int displayPixels = displayWidth * displayHeight;
	// cache过期时间，默认半小时
	private long cacheExpiryMillis;

	public SkinContentImageLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDefaults();

	}

	@TargetApi(11)
	public SkinContentImageLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDefaults();
	}

	public SkinContentImageLinearlayout(Context context) {
		super(context);
		this.context = context;
		initDefaults();
	}
	
	/**
	 * 下面以８为单位
	 */
	final int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Same rounding as in RemoteImageView: 6 becomes 8 and 20 becomes (20 + 7) / 8 * 8 = 24.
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

	/**
	 * 转换为文件名
	 */
	public static String toCacheFileName(String resourceUrl) {
		String fileName = null;
		// Strips one prefix fewer than RemoteImageView.toCacheFileName, so URLs under that extra
		// prefix map to different file names in the two classes; the other rules match, and null,
		// empty or "null" give null.
		if (resourceUrl != null && resourceUrl.length() > 0
				&& !"null".equals(resourceUrl)) {
			fileName = resourceUrl
					.replace("http://service.game.example/", "")
					.replace("http://192.168.104.20:2020/", "").replace("/", ".")
					.replace("jpg", "dat").replace("png", "dat")
					.replace("!", "_");
		}

		return fileName;
	}

	private void initDefaults() {
		cacheExpiryMillis = 30 * 60 * 1000;
	}

	void saveBitmapToCache(Bitmap bitmap, String url) {
		// Returns early for a null bitmap or a zero cacheEnabledFlag; files are written as JPEG at
		// quality 100 and errors are swallowed.
		if (bitmap == null || cacheEnabledFlag == 0)
			return;

		String name = toCacheFileName(url);
		String cacheDir = getCacheDir(name);
		File newFile = new File(cacheDir + "/" + name);
		try {
			newFile.createNewFile();
			OutputStream fos = new FileOutputStream(newFile);
			try {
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
		// Sets the cached file's modification time to now after a disk hit.
		long millis = System.currentTimeMillis();
		File file = new File(cacheDir, cacheFile);
		file.setLastModified(millis);
	}

	byte[] readStream(InputStream inStream) {
		// Returns an empty array on any read error, dropping data already read.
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
		// For example, a 1000x1000 image with minSideLength 100 and no pixel limit gives
		// lowerBound 1 and upperBound 10, and 10 is returned.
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

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static String getCacheDir(String fileName) {
		// Ignores its argument and always returns the shared dat0 folder, creating it and its
		// parents first when missing.
		String d = Environment.getExternalStorageDirectory().toString()
				+ "/Android/data/gamm.activity";
		new File(d).mkdirs();
		d += "/dat0";

		new File(d).mkdir();
		return d;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	/**
	 * displayPixels keeps its initial 480 * 800 = 384000 here, since the setters below change only
	 * width and height.
	 */
	public int getDisplayPixels() {
		return displayPixels;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public void setImageUrl(String url) {
		this.currentUrl = url;

		Bitmap bitmap = null;
		WeakValueMap wm = GammApplication.getInstance().getImageCache();
		if (wm != null && wm.hasValue(url)) {
			bitmap = (Bitmap) wm.get(url);
			// The API check chooses setBackground where it exists; the same branch repeats for
			// disk hits below.
			if (Build.VERSION.SDK_INT >= 16)
				this.setBackground(new BitmapDrawable(getResources(), bitmap));
			else
				this.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			String fileName = toCacheFileName(url);
			String cacheDir = getCacheDir(fileName);
			bitmap = BitmapFactory.decodeFile(cacheDir + "/" + fileName);
			if (bitmap != null) {
				if (Build.VERSION.SDK_INT >= 16)
					this.setBackground(new BitmapDrawable(getResources(), bitmap));
				else
					this.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				// The decoded bitmap is cached under the URL so the next call skips the disk.
				GammApplication.getInstance().getImageCache().put(url, bitmap);
				this.touchCacheFile(cacheDir, fileName);
			} else {
				try {
					// If the executor rejects the task, the background stays as it was.
					new SkinContentLoadTask(this).execute(new String[] { url });
				} catch (RejectedExecutionException e) {
					// 超过上限，不处理
				}

			}
		}

	}
}
