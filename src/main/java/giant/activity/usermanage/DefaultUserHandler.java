/*
 * Refreshes the avatar on the detail screen. On NOTIFY_REFRESH_UI it redraws avatarImage from the
 * bitmap held in AppData and logs the URL carried in msg.obj; every other what value is ignored.
 * AvatarUploadCallback sends this message after storing the new avatar in AppData.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;

import giant.account.AppData;

class DefaultUserHandler extends Handler {

    final DefaultUserDetailInfoActivity activity;

    /** 刷新界面上的用户头像 */
    public static final int NOTIFY_REFRESH_UI = 70;

    DefaultUserHandler(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case NOTIFY_REFRESH_UI: {
            String url = (String) msg.obj;
            activity.avatarImage.setImageBitmap(AppData.getInstance()
                    .getAvatar());
            com.renritec.nocard.Logger.getInstance().log(
                    "=================url =>" + url);
            break;
        }
        }
    }
}
