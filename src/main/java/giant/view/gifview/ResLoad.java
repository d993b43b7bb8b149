/*
 * Loads images from a file path or the app's assets and wraps each decoded Bitmap in an XImage.
 * Both public loaders open a stream and hand it to getImageFromStream, which decodes and closes
 * it. Each loader takes its own lock and then the shared stream lock, so decoding runs one call at
 * a time.
 */
package giant.view.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResLoad {

	static byte[] _sdLock = new byte[0];
	static byte[] _assetLock = new byte[0];
	 
	static byte[] _streamLock = new byte[0];
	
    private final static int SIZE = 1024;
	public static XImage getImage(String path) {
		synchronized (_sdLock) {
			XImage xim = null;
			File file = new File(path);
			// A missing or unopenable file returns null instead of an XImage.
			if (file.exists()) {// 文件存在
				try {
					InputStream inputStream = new FileInputStream(file);
					xim = getImageFromStream(inputStream, path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return xim;
		}
	}

	public static XImage getImageFromAsset(String path, Context context) {
		synchronized (_assetLock) {
			XImage xim = null;
			try {
				Log.w("XImage", "path=============" + path);
				InputStream inputStream = context.getAssets().open(path);
				xim = getImageFromStream(inputStream, path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return xim;
		}
	}
	
	/**
	 * Undecodable data still yields an XImage, but its bitmap is null.
	 */
	private static XImage getImageFromStream(InputStream inputStream, String imagePath){
		synchronized (_streamLock) {
			DataInputStream dataInput = new DataInputStream(inputStream);
			XImage xImg = new XImage();
			try {
				Bitmap bmp = BitmapFactory.decodeStream(dataInput);
				xImg.setBitmap(bmp);
				dataInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return xImg;
		}
	}
}
