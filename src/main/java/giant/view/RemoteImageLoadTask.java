/*
 * Downloads one image URL on a background thread, decodes it downsampled against the view's
 * displayPixels and puts it in the application's memory cache. Back on the UI thread it shows the
 * image only if the RemoteImageView still wants that URL and, inside a list, its requestId is
 * still visible, then hands the bitmap to saveBitmapToCache.
 */
package giant.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import giant.application.GammApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class RemoteImageLoadTask extends AsyncTask {

	private String url;
	private Bitmap bitmap = null;
	final RemoteImageView view;

	RemoteImageLoadTask(RemoteImageView view) {
		this.view = view;
	}

	public String loadImage(String... params) {

		this.url = params[0];

		try {
			URL sourceUrl = new URL(url);
			InputStream is = null;
			
			try {
				is = sourceUrl.openStream();					
				byte[] datas = view.readStream(is);

				// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
				opts.inSampleSize = view.calculateSampleSize(opts, -1, view.displayPixels);

				// 根据计算的inSampleSize,再次解析图片
				opts.inJustDecodeBounds = false;
				Bitmap drawable = BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);

				if(drawable != null){
					try {
						bitmap = drawable;
						// A null cache throws NullPointerException here; it is swallowed, but the
						// bitmap field has already been set.
						GammApplication.getInstance().getImageCache().put(url, drawable);
					} catch (NullPointerException e) {
					}
				}
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// The URL is returned on every path, failures included, so onPostExecute always runs
		// showImage.
		return url;
	}

	public void showImage(String url) {
		super.onPostExecute(url);		

		if(this.url.equals(view.currentUrl)){
			Bitmap bitmap = (Bitmap) GammApplication.getInstance().getImageCache().get(url);
			
			// The bitmap is read back from the cache, so nothing is shown if that entry is gone;
			// with no parent list, visibility isn't checked.
			if(bitmap != null && (view.parentListView == null || (view.requestId >= view.parentListView.getFirstVisiblePosition() && view.requestId <= view.parentListView.getLastVisiblePosition()))){
				view.setImageBitmap(bitmap);				
				view.imageTag = url;
				view.saveBitmapToCache(this.bitmap, url);
			}
		}else{
			view.saveBitmapToCache(this.bitmap, url);
		}
	}

	@Override
	public Object doInBackground(Object[] params) {
		return loadImage((String[]) params);
	}

	@Override
	public void onPostExecute(Object result) {
		showImage((String) result);
	}

	@Override
	public void onPreExecute() {
		this.view.updateDefaultImage();
		super.onPreExecute();
	}
}
