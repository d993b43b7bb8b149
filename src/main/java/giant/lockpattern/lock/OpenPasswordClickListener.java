/*
 * Opens SetPasswordActivity in pwd_delete mode when a start password exists, otherwise in pwd_set
 * mode, passing the mode in the lock_pwd_action extra.
 */
package giant.lockpattern.lock;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class OpenPasswordClickListener implements View.OnClickListener {
    final LockMainActivity activity;

    OpenPasswordClickListener(LockMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);  //跳转到修改密码界面
        if (activity.hasPassword) {
            intent.putExtra("lock_pwd_action", "pwd_delete");
        } else {
            // Only the set branch records the app_password analytics event through Umeng.
            MobclickAgent.onEvent(activity, "app_password");
            intent.putExtra("lock_pwd_action", "pwd_set");
        }
        activity.startActivity(intent);  //跳转到设置界面
    }
}
