/*
 * Keeps one process-wide instance of payment request data: scheme, signature, callback URL, app id
 * and token. It also sends the pay outcome back to the calling app. sendPayResult reuses the auth
 * broadcast action and addresses it to the package stored in ThirdAppInfo, so that package must be
 * set before sendPayResult is called.
 */
package giant.thirdapp;

import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

public class ThirdAppPayInfo {
	private static ThirdAppPayInfo instance = new ThirdAppPayInfo();
	private String scheme;
	private String signature;
	private String callbackUrl;
	private String appId;
    private String token;

	private ThirdAppPayInfo(){}
	public static ThirdAppPayInfo getInstance(){
		return instance;
	}

	/**
	 * The signature argument, not the stored field, goes into the intent. Amount and order pass
	 * through as given strings, and payResult is sent as an int extra. After broadcasting, it
	 * calls finishAll on the shared ActivityManager.
	 */
	public void sendPayResult(Context context,int payResult,String amount,String order,String signature,String appThird){
		Logger.logInfo("pay result send data:", "payResult ＝ "+payResult+"order = "+order);
		Intent mIntent = new Intent("com.galbevel.sso.AUTH");
		mIntent.setPackage(ThirdAppInfo.getInstance().getPackageName());
		mIntent.putExtra("com.galbevel.sso.PACKAGE_NAME", ThirdAppInfo.getInstance().getPackageName());
		mIntent.putExtra("com.galbevel.sso.APP_THIRD", appThird);
		mIntent.putExtra("com.galbevel.point.amount", amount);
		mIntent.putExtra("com.galbevel.point.order", order);
		mIntent.putExtra("com.galbevel.pay.SIGNATURE", signature);
		mIntent.putExtra("com.galbevel.point.RESULT", payResult);
		context.sendBroadcast(mIntent);
		ActivityManager.getInstance().finishAll();
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public String getScheme(){
		return scheme;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
	public void setSignature(String signature) {
		this.signature=signature;
	}
	public String getSignature() {
		return signature;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl=callbackUrl;
	}
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
