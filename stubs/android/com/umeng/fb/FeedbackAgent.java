// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves:
// there is no feedback server here, so syncing has nothing to fetch.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}
}
