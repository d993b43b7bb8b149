/*
 * Sends a login result to one third-party app as an AUTH broadcast, with the package name, result
 * flag, integer token and an extra string as extras. It then finishes every activity that
 * ActivityManager tracks and exits the process, so nothing may run after the call.
 */
package com.galbevel.lib.sso;

import android.content.Context;
import android.content.Intent;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

/**
 * 认证后将 access_token 发送给第三方接入方
 *
 */
public class AuthBroadcaster {
    /**
     * 将认证结果与 access token 广播给第三方 app
     *
     * @param isAuthorized    认证结果
     * @param access_token    access_token
     * @param packageName     packageName
     * @param isAlreadyLogged 随广播发送的附加信息
     */
    public static void sendAuthBroadcast(Context context,
                                         boolean isAuthorized, int access_token, String packageName, String isAlreadyLogged) {
        Logger.logInfo("send data", "send data to third app");
        Intent intent = new Intent("com.galbevel.sso.AUTH");
        // Only receivers in packageName get the intent. The same name is also sent as an extra.
        intent.setPackage(packageName);
        intent.putExtra("com.galbevel.sso.PACKAGE_NAME", packageName);
        intent.putExtra("com.galbevel.sso.AUTH_RESULT", isAuthorized);
        intent.putExtra("com.galbevel.sso.ACCESS_TOKEN", access_token);
        intent.putExtra("com.galbevel.sso.APP_THIRD", isAlreadyLogged);
        context.sendBroadcast(intent);

        // 关闭所有界面并退出进程
        ActivityManager.getInstance().finishAll();
    }
}
