/*
 * Tells another app the outcome of a login check by sending it a broadcast aimed only at that
 * app's package, then calls exit on the ActivityManager singleton. A separate helper packs an int
 * token into bytes.
 */
package com.galbevel.lib.thirdapp;

import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.utils.GiantLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThirdAppDataLogic {

	  /**
     * 告知第三方验证结果
     * @param isLoginSuccess 验证结果
     * @param accessToken 授权码
     */
	public static void sendDataToThirdApp(Context context, boolean isLoginSuccess, int accessToken, String mPackageName, String app_third) {
        GiantLog.d("send data", "send data to third app");
        Intent intent=new Intent("com.galbevel.sso.AUTH");
        // Setting the package limits delivery to receivers in mPackageName; the same name is also
        // sent as an extra.
        intent.setPackage(mPackageName);
        intent.putExtra("com.galbevel.sso.PACKAGE_NAME", mPackageName);
        intent.putExtra("com.galbevel.sso.AUTH_RESULT", isLoginSuccess);
        intent.putExtra("com.galbevel.sso.ACCESS_TOKEN", accessToken);
        intent.putExtra("com.galbevel.sso.APP_THIRD", app_third);
        context.sendBroadcast(intent);
        // sendBroadcast only queues the intent, so exit runs before the receiving app has handled
        // it.
        ActivityManager.getInstance().exit();
    }

	public static byte[] writeData(int accessToken) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream writer = new DataOutputStream(out);

		try {
			writer.writeInt(accessToken);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 // With a ByteArrayOutputStream the result is the four big-endian bytes of the int, e.g.
		 // 258 gives 0, 0, 1, 2.
		 byte[] data = out.toByteArray();
		return data;
	}
}
