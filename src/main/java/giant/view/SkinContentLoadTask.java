/*
 * Downloads one image URL off the UI thread, decodes it downsampled against the layout's
 * displayPixels and stores it in the application's memory cache. On the UI thread it becomes the
 * SkinContentImageLinearlayout's background only if that view's currentUrl still matches; the task
 * then records lastUrl and passes the bitmap to saveBitmapToCache.
 */
package giant.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;

import giant.application.GammApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class SkinContentLoadTask extends AsyncTask {

	private String url;
	private Bitmap bitmap = null;
	final SkinContentImageLinearlayout view;

	SkinContentLoadTask(SkinContentImageLinearlayout view) {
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
						// A null cache throws NullPointerException here; it is swallowed after the
						// bitmap field has been set.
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

		// The URL is returned even when loading failed, so showImage always runs.
		return url;
	}

	public void showImage(String url) {
		super.onPostExecute(url);		

		if(this.url.equals(view.currentUrl)){
			Bitmap bitmap = (Bitmap) GammApplication.getInstance().getImageCache().get(url);
			
			if(bitmap != null){
				// setBackground exists from API 16; older releases only have
				// setBackgroundDrawable.
				if(android.os.Build.VERSION.SDK_INT>=16){
					view.setBackground(new BitmapDrawable(view.getResources(),bitmap));
		        }else{
			    	view.setBackgroundDrawable(new BitmapDrawable(view.getResources(),bitmap));
				}
				view.lastUrl = url;
				view.saveBitmapToCache(this.bitmap, url);
			}
		}else{
			// A result for a URL the view has since moved away from is still handed to
			// saveBitmapToCache.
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
		super.onPreExecute();
	}
}
