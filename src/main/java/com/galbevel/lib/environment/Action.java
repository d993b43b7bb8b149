/*
 * String constants used as action names for login, account switching, QR-code login results and
 * broadcasts. The first five use a dotted, package-style form. The three broadcast names are plain
 * underscore strings. Sender and receiver must use the same literal, because a match depends on
 * the exact string.
 */
package com.galbevel.lib.environment;

public class Action {

    /**
     * 单点登录action
     */
    public static final String ACTION_LOGIN = "com.galbevel.sso.login";

    /**
     * 切换账号列表
     */
    public static final String ACTION_AUTH = "com.galbevel.sso.AUTH";

    /**
     * 扫描二维码登陆节目
     */

    public static final String ACTION_QRCODE_SWEEP_RESULT = "com.galbevel.action.qrcode.sweep.result";

    /**
     * 扫描二维码登陆的与gamm关联Action
     */
    public static final String ACTION_SSO_QRCODE_LOGIN = "com.galbevel.sso.qrcode_login";

    /**
     * 切换账号
     */
    public static final String ACTION_SWITCH_ACCOUNT = "com.galbevel.sso.switch_account";

    /**
     * 密保状态改变广播
     */
    public final static String BROADCAST_ACTION_PWD_SWITCH = "action_pwd_switch";

    /**
     * action_new_message
     */
    public final static String BROADCAST_ACTION_NEW_MESSAGE = "action_new_message";

    /**
     * 广播获取代理商信息
     */
    public final static String BROADCAST_ACTION_GET_ENTRUST_ACCOUNT = "action_get_entrust_account";
}
