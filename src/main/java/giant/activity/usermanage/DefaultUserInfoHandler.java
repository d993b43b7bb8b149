/*
 * Shows results of the user info flow and applies fetched profile data to the detail screen. A
 * message with obj only toasts that text, and NOTIFY_LOGIN_STATUS toasts the login verification
 * prompt. Otherwise NOTIFY_NETWORK_STATUS toasts the network error, and any message carrying a
 * Bundle is applied. That updates the stored user record, builds and loads the avatar URL, saves
 * profile values to prefs and fills each text view. The addiction flag also decides whether the
 * name and account rows stay tappable.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.model.UserItem;
import giant.plugindb.UserDao;

class DefaultUserInfoHandler extends Handler {

    final DefaultUserDetailInfoActivity activity;

    /** 需要验证登录状态 */
    public static final int NOTIFY_LOGIN_STATUS = 5;

    /**
     * AvatarUploadCallback sends this with no obj and no Bundle, so only the network error toast
     * shows.
     */
    public static final int NOTIFY_NETWORK_STATUS = 17;

    DefaultUserInfoHandler(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj takes precedence: a message that carries both text and a Bundle only toasts, and its
        // profile data is not applied.
        if (msg.obj != null) {
            String message = msg.obj.toString();
            ToastUtils.showTextToast(activity, message);
        } else if (msg.what == NOTIFY_LOGIN_STATUS) {
            ToastUtils.showTextToast(activity,
                    activity.getText(R.string.login_state_verify_message)
                            .toString());
        } else {
            if (msg.what == NOTIFY_NETWORK_STATUS) {
                ToastUtils.showTextToast(activity, R.string.io_exception);
            }

            // peekData returns null when no Bundle was set, so a message without one
            // (such as NOTIFY_NETWORK_STATUS) changes nothing below.
            Bundle data = msg.peekData();
            if (data != null) {
                String identification = data.getString("idcard");
                String nickName = data.getString("nickName");
                char isAddicatedUser = data.getChar("isAddictedUser");
                int sex = data.getInt("sex");
                String address = data.getString("address");
                String realName = data.getString("realName");
                String signature = data.getString("signature");
                String location = data.getString("location");
                String photoName = data.getString("photoName");
                // The DAO is created on first use and kept on the activity, and open is called for
                // every message that carries data.
                if(activity.accountDao==null){
                    activity.accountDao=new UserDao(activity);
                }
                activity.accountDao.open();
                // The stored record for defaultUid is updated before the UI is touched. UserItem keeps
                // the nickname in location and the photo name in signature, as the login screens store them.
                UserItem middleUser=activity.accountDao.queryUser(activity.defaultUid);
                // queryUser's result is used without a null check, so a stored record for
                // defaultUid must already exist.
                middleUser.setLocation(nickName);
                middleUser.setSignature(photoName);
                activity.accountDao.updateUser(middleUser);
                com.renritec.nocard.Logger.getInstance().log("+++++++++++++++sendBroadcast++++++++++");
                // When photoName is empty, the avatar view and pic_url keep their previous values.
                if (!TextUtils.isEmpty(photoName)) {
                    // A fixed URL template has its fileName placeholder replaced by photoName; a
                    // photoName of a.png puts a.png there. The result stays in nickName, which
                    // AvatarUploadCallback later uses as the cache key.
                    activity.nickName = "http://service.app.example/upload/fileName";
                    activity.nickName = activity.nickName.replace("fileName", photoName);
                    activity.prefs.edit()
                    .putString("pic_url", activity.nickName).commit();
                    Logger.logInfo("DefaultUserDetailInfoActivity", "pic Url:" + activity.nickName);
                    com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++++++++++mUrl===" + activity.nickName);
                    activity.imageLoader.displayImage(activity.nickName,
                            activity.avatarImage);
                }
                Logger.logInfo("DefaultUserDetailInfoActivity", "message location:" + location);
                
                activity.realNameText.setText(realName);
                // location is first saved under "distinct" as received; the city lookup further
                // down can overwrite it with the city title.
                activity.prefs.edit()
                .putString("real_name", realName)
                .putString("nick_name", nickName)
                .putString("identification", identification)
                .putInt("sex", sex)
                .putString("distinct", location)
                .putString("signature", signature)
                .commit();
                
                // Only the character '1' takes this branch. Any other value, including the zero
                // char getChar returns for a missing key, goes to the else branch.
                if (isAddicatedUser == '1') {
                    // 设置非沉迷用户的状态
                    activity.addictionText.setText("非沉迷用户");
                    activity.prefs.edit()
                    .putString("addicated", "非沉迷用户")
                    .commit();
                    // With the arrows hidden and the rows disabled, taps on these rows do not
                    // reach the verification screen.
                    activity.accountArrow.setVisibility(View.GONE);
                    activity.avatarArrow.setVisibility(View.GONE);
                    activity.accountRow.setEnabled(false);
                    activity.userNameRow.setEnabled(false);
                } else {
                    activity.addictionText.setText("沉迷用户");
                    activity.prefs.edit()
                            .putString("addicated",
                                    "沉迷用户".toString())
                            .commit();
                    
                    activity.accountArrow.setVisibility(View.VISIBLE);
                    activity.avatarArrow.setVisibility(View.VISIBLE);
                    activity.accountRow.setEnabled(true);
                    activity.userNameRow.setEnabled(true);
                    // Listeners are attached only in this branch; in the other branch the rows are
                    // disabled with setEnabled(false).
                    activity.accountRow.setOnClickListener(activity.clickListener);
                    activity.userNameRow.setOnClickListener(activity.clickListener);
                }

                // getInt returns 0 for a missing key, so a missing sex shows the first label with
                // sex_value "0". This matches the "0" and "1" that EditSexClickListener sends, and
                // any nonzero value maps to "1".
                if (sex == 0) {
                    activity.sexText.setText("男");
                    activity.sex_value = "0";
                } else {
                    activity.sexText.setText("女");
                    activity.sex_value = "1";
                }
                activity.idCardText.setText(identification);
                activity.prefs.edit().putString("identification", identification).commit();
                if (nickName != null && !nickName.equals("null")
                        && !nickName.equals("")) {
                    activity.nickNameText.setText(nickName);
                } else {
                    activity.nickNameText.setText("昵称");
                }
                // An empty location or the literal text "null" shows the unknown label, and so
                // does a null params map below.
                if (location == null || location.equals("null")
                        || location.equals("")) {
                    activity.locationText.setText("未知");
                } else {
                    if (UserItem.getInstance().getParams() == null) {
                        activity.locationText.setText("未知");
                    } else {
                        // location is used as a key into the params map; a key that is not present
                        // gives a null title, which is both shown and saved under "distinct".
                        String cityTitle = (String) UserItem.getInstance().getParams().get(location);

                        Logger.logInfo("DefaultUserDetailInfoActivity", "locationName:" + cityTitle);
                        activity.locationText.setText(cityTitle);
                        activity.prefs.edit().putString("distinct", cityTitle).commit();
                    }

                }
                if (signature == null || signature.equals("null")
                        || signature.equals("")) {
                    activity.signatureText.setText("未设定个性签名");
                } else {
                    activity.signatureText.setText(signature);
                }
            }
        }
    }
}
