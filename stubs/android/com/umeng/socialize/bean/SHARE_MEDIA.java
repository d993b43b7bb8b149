// Stand-in for the Umeng social-share SDK (com.umeng.socialize.bean.SHARE_MEDIA), which no
// registry serves: the platforms a share can go to, with the name the share panel shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QZONE("QQ空间"), QQ("QQ"), SINA("新浪微博"), SMS("短信"),
	LAIWANG("来往"), DOUBAN("豆瓣"), RENREN("人人网");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
