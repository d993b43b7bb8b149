/*
 * Routes clicks on the login tab's buttons by view id. Most actions first read the stored count of
 * bound accounts under "bind_account_current_size" and post message 49 to uiHandler when it is 0.
 * Otherwise they open account management, messages, payment or user details, or start a scan.
 * accountLevel bit 4 blocks scanning and bit 2 blocks recharge. The time-sync button skips the
 * account check.
 */
package giant.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.activity.message.MessageTabActivity;
import giant.activity.usermanage.DefaultUserDetailInfoActivity;
import giant.activity.usermanage.PayListV2Activity;
import giant.account.AdjustTimeHelper;

/**
 * View.OnClickListener
 */
class LoginTabClickListener implements View.OnClickListener {

    final LoginTabActivity activity;

    LoginTabClickListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The bound-account count is checked before the lock bit, so a user with no accounts gets
        // the empty-list handling rather than the lock toast.
        if (id == R.id.btn_scan) {// 扫码登陆
            MobclickAgent.onEvent(activity, "tdcode_click");
            if (activity.prefs.getInt("bind_account_current_size", 0) == 0) {
                activity.uiHandler.sendEmptyMessage(49);
            } else {

                // Example: accountLevel 6 has bit 4 set, so scanning is refused with the lock
                // toast; accountLevel 2 lets scanning start.
                if((activity.accountLevel & 4) == 4){
                    Toast.makeText(activity, "你的帐号已经锁定，请到管理页面解锁后再登录。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 开启扫码
                activity.startScan();
            }
        } else if (id == R.id.ib_addaccount) {
            if (activity.prefs.getInt("bind_account_current_size", 0) == 0) {
                activity.uiHandler.sendEmptyMessage(49);
            } else {
                Intent i = new Intent(activity, AccountManageActivity.class);
                activity.startActivity(i);
            }
        } else if (id == R.id.btn_cal) {
            MobclickAgent.onEvent(activity, "adjust_time");
            AdjustTimeHelper.syncTime(activity);
        } else if (id == R.id.btn_info) {
            if (activity.prefs.getInt("bind_account_current_size", 0) == 0) {
                activity.uiHandler.sendEmptyMessage(49);
            } else {
                Intent intent = new Intent(activity, MessageTabActivity.class);
                activity.startActivity(intent);
                MobclickAgent.onEvent(activity, "infomation");

            }

        } else if (id == R.id.btn_recharge) {
            if (activity.prefs.getInt("bind_account_current_size", 0) == 0) {
                activity.uiHandler.sendEmptyMessage(49);
            } else if ((activity.accountLevel & 2) == 2) {
                String tip = activity.getText(R.string.game_limit_head).toString()
                        + activity.accountName
                        + activity.getText(R.string.game_limit_tail).toString();
                ToastUtils.show(activity, tip);
            } else {
                Intent intent = new Intent(activity, PayListV2Activity.class);
                activity.startActivity(intent);

            }

        } else if (id == R.id.user_game_info) {
            // This branch reads the count from the default SharedPreferences instead of the
            // activity.prefs used by the other branches.
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            int bindingAccountTotal = prefs.getInt(
                    "bind_account_current_size", 0);
            if (bindingAccountTotal != 0) {
                Intent intent = new Intent(activity,
                        DefaultUserDetailInfoActivity.class);
                activity.startActivity(intent);

            } else {
                activity.uiHandler.sendEmptyMessage(49);
            }

        }
    }

}
