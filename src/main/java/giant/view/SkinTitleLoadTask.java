/*
 * Fetches one image URL on a background thread, decodes it with a sample size from
 * SkinTitleImageRelatve's pixel budget and caches it in memory. On the UI thread it becomes the
 * layout's background only if the layout's imageUrl still names it, and in either case the
 * downloaded bitmap goes to the disk cache through saveBitmap.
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

class SkinTitleLoadTask extends AsyncTask {

	private String url;
	private Bitmap bitmap = null;
	final SkinTitleImageRelatve view;

	SkinTitleLoadTask(SkinTitleImageRelatve view) {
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
				// A width of -1 selects the pixel-only rule: a 1920x1080 source against 384000
				// pixels yields 3, rounded up to a sample size of 4.
				opts.inSampleSize = view.calculateInSampleSize(opts, -1, view.displayPixels);

				// 根据计算的inSampleSize,再次解析图片
				opts.inJustDecodeBounds = false;
				// A failed decode returns null, which leaves bitmap null so saveBitmap later
				// writes nothing.
				Bitmap drawable = BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);

				if(drawable != null){
					try {
						bitmap = drawable;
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

		return url;
	}

	public void showImage(String url) {
		super.onPostExecute(url);		

		// A newer setImageUrl call changes imageUrl, so a stale result leaves the background
		// alone.
		if(this.url != null && this.url.equals(view.imageUrl)){
			Bitmap bitmap = (Bitmap) GammApplication.getInstance().getImageCache().get(url);
			
			if(bitmap != null){
				if(android.os.Build.VERSION.SDK_INT>=16){
					view.setBackground(new BitmapDrawable(view.getResources(),bitmap));
		        }else{
			    	view.setBackgroundDrawable(new BitmapDrawable(view.getResources(),bitmap));
				}
				view.currentUrl = url;
				// Only reached while the memory cache still holds the entry; otherwise nothing is
				// shown or saved on this branch.
				view.saveBitmap(this.bitmap, url);
			}
		}else{
			view.saveBitmap(this.bitmap, url);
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
