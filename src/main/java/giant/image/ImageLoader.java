package giant.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the picture at a URL in an ImageView: from memory, else from the file cache, else
 * downloaded on a worker thread. A view that has since been given another URL keeps that one.
 */
public class ImageLoader {
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	private final Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	// screens make their loader in a field initializer, before the activity has its context
	public ImageLoader(Context context) {
		this.context = context;
	}

	public void display(final String url, final ImageView view) {
		if (url == null || url.length() == 0) {
			return;
		}
		view.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	// The names the screens call display by.
	public void DisplayImage(String url, ImageView view) {
		display(url, view);
	}

	public void displayImage(String url, ImageView view) {
		display(url, view);
	}

	public void displayAsync(String url, ImageView view) {
		display(url, view);
	}

	public void displayScaled(String url, ImageView view) {
		display(url, view);
	}

	private Bitmap load(String url) {
		if (fileCache == null) {
			fileCache = new FileCache(context);
		}
		File file = fileCache.getFile(url);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			connection.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			closeQuietly(out);
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
