// Stand-in for the Umeng social-share SDK (com.umeng.socialize.bean.SocializeEntity), which no
// registry serves: what one share carries (the service's descriptor, the text and the image).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
	private final String descriptor;
	private final String shareContent;
	private final UMImage shareImage;

	public SocializeEntity(String descriptor, String shareContent, UMImage shareImage) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
		this.shareImage = shareImage;
	}

	public String getShareContent() {
		return shareContent;
	}
}
