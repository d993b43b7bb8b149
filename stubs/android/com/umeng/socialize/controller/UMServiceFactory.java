// Stand-in for the Umeng social-share SDK (com.umeng.socialize.controller.UMServiceFactory), which
// no registry serves: hands out a share service for a descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
