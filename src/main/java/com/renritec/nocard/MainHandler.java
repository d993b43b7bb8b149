package com.renritec.nocard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The demo host's handler on the given looper; it keeps the activity. Nothing posts to it.
 */
class MainHandler extends Handler {
	final Activity activity;

	MainHandler(Activity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}
}
