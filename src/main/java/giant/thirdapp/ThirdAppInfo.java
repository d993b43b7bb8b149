/*
 * Holds one process-wide, eagerly created instance of the calling third-party app's identity:
 * scheme, signature, package name, app id and callback URL. Values are written through the setters
 * and read elsewhere, for example as the target package of the auth and pay result broadcasts.
 * Every field is null until set, and access is unsynchronized.
 */
package giant.thirdapp;

public class ThirdAppInfo {
	private String scheme;
	private String signature;
	private String packageName;
	private String appId;
	private String callbackUrl;
	private static ThirdAppInfo instance = new ThirdAppInfo();

	/**
	 * Private, so getInstance is the only way to reach the shared values.
	 */
	private ThirdAppInfo(){

	}

	public static ThirdAppInfo getInstance(){
		return instance;
	}


	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public String getScheme(){
		return scheme;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setPackageName(String pckageName) {
		this.packageName = pckageName;
	}

	public String getPackageName(){
		return packageName;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setCallbackUrl(String callbackUrl){
		this.callbackUrl = callbackUrl;
	}

	public String getCallbackUrl(){
		return callbackUrl;
	}
}
