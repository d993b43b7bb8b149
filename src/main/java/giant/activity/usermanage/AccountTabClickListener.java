/*
 * Routes clicks on the account tab by view id. Most branches start another screen and fill its
 * extras from fields of the shared AccountTabActivity: currentUser, defaultUid, defaultToken and
 * securityQuestion. The lock switch row instead calls lockAccount and flips the activity's
 * pwdSwitchOn flag. The security question row rewrites the securityText label before it opens the
 * view or add screen. Several branches first log an analytics event through MobclickAgent.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import giant.activity.login.GammRegisterActivity;
import giant.activity.login.LoginActivity;
import giant.activity.login.PhoneVerifyLoginActivity;
import giant.model.UserItem;

class AccountTabClickListener implements View.OnClickListener {
    final AccountTabActivity activity;

    AccountTabClickListener(AccountTabActivity accountTabActivity) {
        this.activity = accountTabActivity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.account_nickname_layout) {
            // The detail screen opens only when the stored bound-account count is nonzero; a
            // missing key reads as 0, so the click then does nothing. UnbindAccountCallback lowers
            // this count on each successful unbind.
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("bind_account_current_size", 0) != 0) {
                Intent intent = new Intent(this.activity, DefaultUserDetailInfoActivity.class);
                this.activity.startActivity(intent);
            }
        } else if (id == R.id.account_phone_layout) {
            // hasNoMobile is true only for a non-null user whose mobile equals "". getMobile() is
            // dereferenced here, so a non-null user must carry a non-null mobile.
            boolean hasNoMobile = (this.activity.currentUser == null || !this.activity.currentUser.getMobile().equals("")) ? false : true;
            // The add-binding flow runs with no user or with an empty mobile. The account extra is
            // null when there is no user, and the early return keeps the change-binding code below
            // from running.
            if (this.activity.currentUser == null || hasNoMobile) {
                MobclickAgent.onEvent(this.activity, "add_bind_mobile");
                Intent intent = new Intent(this.activity, GammRegisterActivity.class);
                intent.putExtra("account", this.activity.currentUser != null ? this.activity.currentUser.getAccount() : null);
                intent.putExtra("add_bind_mobile", true);
                this.activity.startActivity(intent);
                return;
            }
            // This is the change-binding flow. The intent carries only the change_phone_bind flag,
            // and the account and mobile are placed in the UserItem singleton instead.
            MobclickAgent.onEvent(this.activity, "change_bind_mobile");
            Intent intent = new Intent(this.activity, PhoneVerifyLoginActivity.class);
            UserItem.getInstance().setAccount(this.activity.currentUser.getAccount());
            UserItem.getInstance().setMobile(this.activity.currentUser.getMobile());
            intent.putExtra("change_phone_bind", true);
            this.activity.startActivity(intent);
        } else if (id == R.id.account_pwd_switch_layout) {
            // The flag is flipped only after lockAccount returns, so if lockAccount throws, the
            // catch leaves pwdSwitchOn as it was. The else branch mirrors this for unlocking.
            if (!this.activity.pwdSwitchOn) {
                try {
                    MobclickAgent.onEvent(this.activity, "lock_account");
                    this.activity.lockAccount(true);
                    AccountTabActivity tabActivity = this.activity;
                    tabActivity.pwdSwitchOn = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MobclickAgent.onEvent(this.activity, "unlocak_account");
                    this.activity.lockAccount(false);
                    AccountTabActivity tabActivity = this.activity;
                    tabActivity.pwdSwitchOn = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.account_password_layout) {
            MobclickAgent.onEvent(this.activity, "change_pwd");
            Intent intent = new Intent(this.activity, ResetPwdActivity.class);
            // ResetPwdActivity gets the default account's uid and token, not currentUser's.
            intent.putExtra("uid", this.activity.defaultUid);
            intent.putExtra("token", this.activity.defaultToken);
            this.activity.startActivity(intent);
        } else if (id == R.id.footerbar_sign_in) {
            Intent intent = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(intent);
        } else if (id == R.id.account_entrust_row) {
            // Nothing opens without a current user. The pwd_switch extra takes its value from
            // currentUser.getSex().
            if (this.activity.currentUser != null) {
                Intent intent = new Intent(this.activity, EntrustAccountActivity.class);
                intent.putExtra("pwd_switch", this.activity.currentUser.getSex());
                this.activity.startActivity(intent);
            }
        } else if (id == R.id.account_lock_items_layout) {
            // Any exception from logging or from building the dialog is dropped silently.
            try {
                MobclickAgent.onEvent(this.activity, "passpod_on-off");
                this.activity.showPwdSwitchDialog(R.string.pwd_switch_confirm, R.string.dialog_cancel);
            } catch (Exception e) {
            }
        } else if (id == R.id.account_pay_row) {
            Intent intent = new Intent(this.activity, PayListV2Activity.class);
            this.activity.startActivity(intent);
        } else if (id == R.id.account_game_role_row) {
            Intent intent = new Intent(this.activity, GameRoleActivity.class);
            intent.putExtra("uid", this.activity.defaultUid);
            intent.putExtra("token", this.activity.defaultToken);
            this.activity.startActivity(intent);
        } else if (id == R.id.account_unbind_btn) {
            // No unbind happens here; this branch only asks the activity to show its confirmation
            // dialog.
            this.activity.showConfirmDialog();
        } else if (id == R.id.account_nickname_layout1) {
            com.renritec.nocard.Logger accountLogger = com.renritec.nocard.Logger.getInstance();
            accountLogger.log("+++++++++++++++++++++user_quest===>" + this.activity.securityQuestion);
            // A non-null, non-empty question relabels the row to "view security question" and
            // opens the check screen. Otherwise the row reads "add security question" and the
            // setup screen opens.
            if (this.activity.securityQuestion != null && !this.activity.securityQuestion.equals("")) {
                this.activity.securityText.setText("查看密保问题");
                Intent intent = new Intent(this.activity, PasswordProtectionxCheckActivity.class);
                this.activity.startActivity(intent);
                return;
            }
            this.activity.securityText.setText("添加密保问题");
            Intent intent = new Intent(this.activity, PasswordProtectionxActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
