// Stand-in for the Umeng social-share SDK (com.umeng.socialize.controller.RequestType), which no
// registry serves: the kind of service UMServiceFactory hands out.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
