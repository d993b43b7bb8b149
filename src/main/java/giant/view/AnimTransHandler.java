/*
 * Shows a Bitmap carried in any Message on an AnimTransView, first stopping its animation and
 * using the view's defaultDrawable when the bitmap is null or recycled.
 */
package giant.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;

import java.lang.ref.WeakReference;

class AnimTransHandler extends Handler {

	/**
	 * Held weakly so a queued message neither keeps the view alive nor updates it once it has been
	 * collected.
	 */
	private WeakReference viewRef;

	public AnimTransHandler(AnimTransView panel) {
		super();

		viewRef = new WeakReference(panel);
	}

	@Override
	public void handleMessage(Message msg) {
		AnimTransView panel = (AnimTransView) viewRef.get();

		if (panel != null) {

			switch (msg.what) {

			default:

				Bitmap bm = (Bitmap) msg.obj;

				panel.clearAnimation();

				Logger.logInfo("AnimTransView", "setImageBitmap handle bm=" + bm);

				if (bm == null || bm.isRecycled()) {
					panel.setImageDrawable(panel.defaultDrawable);
				} else {
					panel.setImageBitmap(bm);
				}

			}
		}
	}
}
