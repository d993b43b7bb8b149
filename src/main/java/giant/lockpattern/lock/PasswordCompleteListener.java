/*
 * Handles a finished gesture: if the view already holds a password the drawing is checked by
 * verifyPassword, otherwise it is stored as the first drawing and the user is asked to repeat it.
 */
package giant.lockpattern.lock;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class PasswordCompleteListener implements OnCompleteListener {
    final SetPasswordActivity activity;

    PasswordCompleteListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String mPassword) {
        if (!activity.passwordView.isPasswordEmpty()) {//如果获取到之前存储的密码
            activity.verifyPassword(mPassword);//验证密码
        } else {
            ToastUtils.showTextToast(activity, "请再次输入密码");
            Logger.logInfo("SetPasswordActivity", "save password");
            activity.passwordView.setPassword(mPassword);//第一次点击屏幕，没有记录密码，再次输入后保存密码
        }
        // Runs on both branches, so the drawn path is wiped before the next attempt.
        activity.passwordView.clear();//清空绘制
    }
}
