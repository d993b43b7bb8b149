/*
 * Builds XImage objects from a file on external storage, raw bytes, a resource id, an existing
 * Bitmap or an asset path, and derives a shrunken silhouette image. File and asset loads go
 * through ResLoad; the other builders decode with BitmapFactory directly.
 */
package giant.view.gifview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class XimageFactory {
	public static XImage createCardXImage (){
		XImage xim = null;
		try {
			String sp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/示例密保卡"+123+".png";
			xim = ResLoad.getImage(sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xim;
	}

	public static XImage createXImage(byte[] data, int offset, int length) {
		XImage image = null;
		// Null data returns null, but undecodable bytes return an XImage with a null bitmap.
		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
			image = new XImage();
			image.setBitmap(bitmap);
		}
		return image;
	}

	public static XImage createXImage(Resources res, int rid) {
		XImage image = new XImage();
		Bitmap bitmap = BitmapFactory.decodeResource(res, rid);
		image.setBitmap(bitmap);
		return image;
	}

	public static XImage createXImage(Bitmap image) {
		XImage xim = new XImage();
		xim.setBitmap(image);
		return xim;
	}

	/**
	 * Needs a non-null image that holds a bitmap. The result size is halved by shifts, so a
	 * 300x201 source gives 150x100.
	 */
	public static XImage effectAB(XImage xim) {
		Bitmap src = xim.getBitmap();

		int srcW = src.getWidth();
		int srcH = src.getHeight();

		int[] pix = new int[srcW * srcH];
		src.getPixels(pix, 0, srcW, 0, 0, srcW, srcH);

		for (int y = 0; y < srcH; y++) {
			for (int x = 0; x < srcW; x++) {
				int index = y * srcW + x;
				int a = (pix[index] >> 24) & 0xff;

				int r = (pix[index] >> 16) & 0xff;
				int g = (pix[index] >> 8) & 0xff;
				int b = pix[index] & 0xff;

				// Any alpha above zero becomes 0x7f, and fully transparent pixels stay at 0.
				int A = a > 0 ? 0x7f : a;
				// only a half-transparent black silhouette is kept
				pix[index] = (A << 24);
			}
		}
		Bitmap bm = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_4444);
		bm.setPixels(pix, 0, srcW, 0, 0, srcW, srcH);
		// Filtering smooths the downscale, and a side under 2 pixels shrinks to 0.
		bm = Bitmap.createScaledBitmap(bm, srcW >> 1, srcH >> 1, true);
		return XimageFactory.createXImage(bm);
	}
	
	public static XImage createImageFormAssets(String path,Context context) {
		return ResLoad.getImageFromAsset(path, context);
	}
}
