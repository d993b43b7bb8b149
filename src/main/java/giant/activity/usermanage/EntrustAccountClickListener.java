/*
 * Routes taps on the entrust account screen. The entrust and trust buttons both open
 * AccountEntrustManageActivity with the account, token and uid, differing only in entrust_to. The
 * entrust path also records an analytics event and requires pwdSwitch to be 1; otherwise it toasts
 * a prompt to set the entrust password. The assistant button opens a message detail screen with a
 * fixed sender name and the same three values.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import giant.activity.message.MessageDetailActivity;

import giant.utils.ToastUtils;

class EntrustAccountClickListener implements View.OnClickListener {

    final EntrustAccountActivity activity;

    EntrustAccountClickListener(EntrustAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        if (id == R.id.backButton) {
            activity.finish();
        } else if (id == R.id.account_entrust_btn) {
            // The event is logged before the pwdSwitch check, so taps that are refused are counted
            // too.
            MobclickAgent.onEvent(activity, "entrust");
            if (activity.pwdSwitch == 1) {
                intent = new Intent(activity, AccountEntrustManageActivity.class);
                intent.putExtra("account", activity.accountName);
                intent.putExtra("token", activity.token);
                intent.putExtra("uid", activity.defaultUid);
                intent.putExtra("entrust_to", true);
                activity.startActivity(intent);
            } else {
                ToastUtils.showTextToast(activity, R.string.need_set_entrust_password);
            }
        } else if (id == R.id.account_trust_btn) {
            intent = new Intent(activity, AccountEntrustManageActivity.class);
            intent.putExtra("account", activity.accountName);
            intent.putExtra("token", activity.token);
            intent.putExtra("uid", activity.defaultUid);
            // With entrust_to false, the same management screen opens for the trust side, and no
            // password check is made.
            intent.putExtra("entrust_to", false);
            activity.startActivity(intent);
        } else if (id == R.id.assistant_btn) {
            intent = new Intent(activity, MessageDetailActivity.class);
            intent.putExtra("sender", "巨人助手");
            intent.putExtra("account", activity.accountName);
            intent.putExtra("token", activity.token);
            intent.putExtra("uid", activity.defaultUid);
            activity.startActivity(intent);
        }

    }

}
