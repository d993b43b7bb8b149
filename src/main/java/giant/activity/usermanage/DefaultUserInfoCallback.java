/*
 * Interprets the reply to the default user's info request. Code 0 passes the parsed JSON to the
 * activity's handleUserInfo. Any other code except 88888888 forwards strInfo to
 * getinfoResultHandler to be toasted. Code 88888888 reads isbindPhone from dataObject and posts
 * NOTIFY_LOGIN_STATUS. It then opens phone verification if the value is 1, or identity
 * verification otherwise. Request errors are only logged.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Message;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.activity.login.NonAddictedIdentificationActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.model.UserItem;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取用户信息的回调 */
class DefaultUserInfoCallback implements Callback {

    final DefaultUserDetailInfoActivity activity;

    /**
     * The user record whose account and mobile number are handed to the phone verification screen.
     */
    final UserItem userInfo;

    /**
     * The account name; it is read only in the unbound-phone branch.
     */
    final String account;

    DefaultUserInfoCallback(DefaultUserDetailInfoActivity activity,
            UserItem userInfo, String account) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.account = account;
    }

    public void onError(Exception exception) {
        Logger.logWarning("DefaultUserDetailInfoActivity",
                "response data after get default user info  ioException:"
                        + exception);
    }

    public void onSuccess(String data) {
        com.renritec.nocard.Logger.getInstance().log(
                "++++++++++++getInfo++++response====>" + data);
        try {
            // Data that is not valid JSON throws here and is only printed, so the user gets no
            // message.
            JSONObject jsonResponse = new JSONObject(data);
            int code = jsonResponse.getInt("code");
            if (code != 0) {
                // These are two separate checks, so 88888888 skips the strInfo toast and the user
                // sees the login-state prompt instead.
                if (code != 88888888) {
                    String strInfo = jsonResponse.getString("strInfo");
                    Message msg = activity.getinfoResultHandler.obtainMessage();
                    msg.obj = strInfo;
                    msg.sendToTarget();
                }
                if (code == 88888888) {
                    // 需要身份证验证
                    String dataObject = jsonResponse.getString("dataObject");
                    JSONObject jsonObject = new JSONObject(dataObject);
                    // Only the value 1 counts as bound; any other number takes the identity
                    // verification branch.
                    int isBindPhone = jsonObject.getInt("isbindPhone");
                    Message message = activity.getinfoResultHandler.obtainMessage();
                    if (isBindPhone == 1) {
                        // 已经绑定了手机号
                        message.what = DefaultUserInfoHandler.NOTIFY_LOGIN_STATUS;
                        message.sendToTarget();
                        Intent intent = new Intent(activity,
                                PhoneVerifyLoginActivity.class);
                        intent.putExtra("phone_verify_only", true);
                        intent.putExtra("account", userInfo.getAccount());
                        intent.putExtra("token", activity.token);
                        intent.putExtra("uid", activity.defaultUid);
                        intent.putExtra("new_bind_phone_number",
                                userInfo.getMobile());
                        activity.startActivity(intent);

                    } else {
                        // 没有绑定手机号
                        message.what = DefaultUserInfoHandler.NOTIFY_LOGIN_STATUS;
                        message.sendToTarget();
                        Intent intent = new Intent(activity,
                                NonAddictedIdentificationActivity.class);
                        intent.putExtra("identification_verify_only", true);
                        // Session data goes into the UserItem singleton rather than the intent.
                        // The DES key (account) is stored as the serial number.
                        UserItem.getInstance().setAvatarPath(activity.defaultUid);
                        UserItem.getInstance().setUserToken(activity.token);
                        UserItem.getInstance().setSerialNumber(
                                DesCipher2.getInstance().formatKey(account));
                        activity.startActivity(intent);
                    }
                }
            } else {
                try {
                    // Exceptions from handleUserInfo are caught and printed here, so they do not
                    // reach the outer JSON catch or the caller.
                    activity.handleUserInfo(jsonResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
