/*
 * A RelativeLayout whose background comes from an image URL through three levels: the
 * application's weak in-memory map, JPEG files on external storage, and finally a
 * SkinTitleLoadTask download. That task decodes using readStream, calculateInSampleSize and
 * displayPixels, then calls back into saveBitmap and sets currentUrl; imageUrl tells a finished
 * download whether it still applies.
 */
package giant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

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

@SuppressLint("NewApi")
public class SkinTitleImageRelatve extends RelativeLayout {

	private static int defaultCacheFlag = 1;
	/**
	 * saveBitmap writes only while this is non-zero.
	 */
	private static int cacheEnabled = 150;
	private int displayWidth = 480;
	private int displayHeight = 800;
	/**
	 * Computed once from the defaults, 480 x 800 = 384000; the width and height setters don't
	 * update it.
	 */
	int displayPixels = displayWidth * displayHeight;
	private long cacheExpireMillis;
	private Context context;
	
	/**
	 * imageUrl is the last requested URL; currentUrl is set by the load task when its download
	 * becomes the background.
	 */
	String imageUrl ;
	String currentUrl ;
	
	public SkinTitleImageRelatve(Context context) {
		super(context);
		this.context = context;

		initDefaults();
	}

	public SkinTitleImageRelatve(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initDefaults();
	}

	public SkinTitleImageRelatve(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initDefaults();
	}

	/**
	 * Rounds computeSampleSize's result up to a power of two when it is at most 8 (3 becomes 4, 1
	 * stays 1), otherwise up to a multiple of 8 (10 becomes 16).
	 */
	final int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		int initialSize = computeSampleSize(options, reqWidth, reqHeight);

		int roundedSize=0;
		if (initialSize <= 8){
			roundedSize = 1;
			while (roundedSize < initialSize){
				roundedSize <<= 1;
			}
		}else{
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Null, empty or the text "null" give null. Otherwise two fixed prefixes are stripped, each
	 * slash becomes a dot, each jpg or png substring becomes dat and each ! becomes _, so
	 * "a/b/pic.png" becomes "a.b.pic.dat".
	 */
	public static String toCacheFileName(String uri) {

		uri = (uri != null && uri.length() > 0 && !"null".equals(uri)) ? uri
				.replace("http://images.example/", "")
				.replace("http://192.168.104.20:2020/", "").replace("/", ".")
				.replace("jpg", "dat").replace("png", "dat")
				.replace("!", "_") : null;

		return uri;
	}

	private void initDefaults(){
		this.cacheExpireMillis = 30 * (60L * 1000L);
	}
	
	/**
	 * Null bitmaps are skipped; an existing file with the same name is overwritten.
	 */
	void saveBitmap(Bitmap bitmap, String uri) {

		if (bitmap == null || cacheEnabled == 0)
			return;

		String filename = SkinTitleImageRelatve.toCacheFileName(uri);
		String dir = SkinTitleImageRelatve.getCacheDir(filename);

		File file = new File(dir + "/" + filename);

		try {
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Stored as JPEG at quality 100 whatever the source format was. An IO error below
			// removes the file.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			file.delete();
		}
	}
	
	/**
	 * Stamps the cached file with the current time on each disk hit.
	 */
	private void touchFile(String dir, String filename) {
		File file = new File(dir, filename);
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * Reads the whole stream into memory in 2 KB chunks. After an IOException it returns an empty
	 * array.
	 */
	byte[] readStream(InputStream inStream) {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = -1;
		try {
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				outSteam.write(buffer, 0, len);
				outSteam.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}

		return outSteam.toByteArray();
	}

	/**
	 * The pixel rule is ceil(sqrt(w*h / roughPixels)), and the width rule takes the floor of each
	 * side over roughWidth. With both arguments -1 the result is 1; with width -1 only the pixel
	 * rule applies; otherwise the larger of the two wins. A 1920x1080 source against 384000 gives
	 * sqrt(5.4), about 2.32, so 3.
	 */
	private int computeSampleSize(BitmapFactory.Options options, int roughWidth, int roughPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int from_pixels = (roughPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / roughPixels));

		int upper_bound = (roughWidth == -1) ? 128 :  (int) Math.min(Math.floor(w / roughWidth), Math.floor(h / roughWidth));

		if (upper_bound < from_pixels){
			return from_pixels;
		} else {
			return (roughPixels == -1 && roughWidth == -1) ? 1 : (roughWidth == -1) ? from_pixels : upper_bound;
		}
	}
	
	public static String getCacheDir(String fileName){
		// Creates the base folder and its dat0 subfolder on every call; the file name argument
		// doesn't change the result.
		String cachedir = Environment.getExternalStorageDirectory().toString()+ "/Android/data/gamm.activity";
		File cacheFile= new File(cachedir);
		cacheFile.mkdirs();
		cachedir+="/dat0";
		cacheFile = new File(cachedir);
		cacheFile.mkdir();

		return cachedir;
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
	
	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}
	
	/**
	 * imageUrl is set before any lookup so a download started below can tell, when it finishes,
	 * whether it is still wanted.
	 */
	public void setImageUrl(String url) {

		this.imageUrl = url;
		WeakValueMap imgMap = GammApplication.getInstance().getImageCache();

		// Memory cache hit: show the cached bitmap
		if (imgMap != null && imgMap.hasValue(url)) {
			
			// setBackground needs API 16; earlier releases use setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT>=16){
		           BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), (Bitmap) imgMap.get(url));
		           setBackground(bitmapDrawable);
		       }else{
		           BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), (Bitmap) imgMap.get(url));
		           setBackgroundDrawable(bitmapDrawable);
			}
		} else {
			// Not in memory: look in the disk cache under the converted file name
			String filename = SkinTitleImageRelatve.toCacheFileName(url);
			String dir = SkinTitleImageRelatve.getCacheDir(filename);

			// Check SD config
			Bitmap bitmap = BitmapFactory.decodeFile(dir + "/" + filename);

			if (bitmap != null) {
				
				if(android.os.Build.VERSION.SDK_INT>=16){
		           BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		           setBackground(bitmapDrawable);
				}else{
		           BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		           setBackgroundDrawable(bitmapDrawable);
				}
				
				// A disk hit is promoted to the memory cache and its file time is refreshed.
				GammApplication.getInstance().getImageCache().put(url, bitmap);
				touchFile(dir, filename);
			} else {
				try {
					// If the executor rejects the task, the exception is ignored and the
					// background stays as it was.
					new SkinTitleLoadTask(SkinTitleImageRelatve.this).execute(new String[] { url });
				} catch (RejectedExecutionException e) {
				}
			}
		}
	}

}
