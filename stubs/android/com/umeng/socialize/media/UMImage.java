// Stand-in for the Umeng social-share SDK (com.umeng.socialize.media.UMImage), which no registry
// serves: an image (here a drawable resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final Context context;
	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.context = context;
		this.resourceId = resourceId;
	}
}
