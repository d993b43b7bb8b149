/*
 * Holds one Bitmap and the flags that control how it is disposed of. destroy recycles the bitmap
 * only while destroying is allowed. tintBitmap swaps in a recolored copy and recycles the old
 * bitmap.
 */
package giant.view.gifview;

import android.graphics.Bitmap;

public final class XImage {
	
	private static final String TAG = "XImage";
	private Bitmap _bitmap;
	private boolean _canDestory = true;
	private boolean _isReplaceImg;
	public Bitmap getBitmap() {
		return _bitmap;
	}

	public void setBitmap(Bitmap bit) {
		_bitmap = bit;
	}

	public int getWidth() {
		// Both size getters return -1 when no bitmap is set.
		return _bitmap != null ? _bitmap.getWidth() : -1;
	}

	public int getHeight() {
		return _bitmap != null ? _bitmap.getHeight() : -1;
	}

	public void destroy() {
		if (_canDestory) {
			if (_bitmap != null && !_bitmap.isRecycled()) {
				_bitmap.recycle();
			}
			_bitmap = null;
		}
	}

	/**
	 * Each RGB channel becomes its value modulo the matching divisor, so it ends up between 0 and
	 * divisor-1, while alpha is kept. For example, red 200 with rc 64 gives 8. A zero divisor
	 * throws ArithmeticException.
	 */
	public void tintBitmap(int rc, int gc, int bc) {
		Bitmap mBitmap = _bitmap;
		if (mBitmap == null) {
			return;
		}

		int picw = getWidth();
		int pich = getHeight();

		int[] pix = new int[picw * pich];
		mBitmap.getPixels(pix, 0, picw, 0, 0, picw, pich);

		for (int y = 0; y < pich; y++) {
			for (int x = 0; x < picw; x++) {
				int index = y * picw + x;
				int a = (pix[index] >> 24) & 0xff;

				int r = (pix[index] >> 16) & 0xff;
				int g = (pix[index] >> 8) & 0xff;
				int b = pix[index] & 0xff;

				int A = a;
				int R = r % rc;
				int G = g % gc;
				int B = b % bc;
				pix[index] = ((A << 24) | (R << 16) | (G << 8) | B);
			}
		}
		Bitmap bm = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
		bm.setPixels(pix, 0, picw, 0, 0, picw, pich);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}

		_bitmap = bm;
	}
	
	public void setCanDestory(boolean destory){
		_canDestory =destory;
	}
	
	public void setIsReplaceImg(boolean ReplaceImg){
		_isReplaceImg =ReplaceImg;
	}
	
	public boolean isReplaceImg(){
		return _isReplaceImg;
	}
}
