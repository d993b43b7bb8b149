package giant.activity.plugin;

import android.os.Handler;

/**
 * The screen's handler, bound to the main looper; nothing in the screens posts to it yet.
 */
class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}
}
