/*
 * Central UI message handler for the login tab activity. Each message first cancels the progress
 * dialog while the activity is not finishing, then its what code picks an action. Actions include
 * refreshing the account name and listener, fixed toasts, warning logs through AssistantApi,
 * syncing or reloading accounts, and clearing state when no account is bound. Finally arg1 decides
 * the extra output: any value but -1 toasts obj if present, while -1 shows a restriction toast or
 * dialog from the Bundle's account and error_info.
 */
package giant.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import giant.utils.ToastUtils;

import giant.assistant.common.AssistantApi;
import giant.plugindb.MessageDatabase;
import giant.view.DialogHelper;

/**
 * Handler处理动作小助手;
 */
class LoginTabMessageHandler extends Handler {

    final LoginTabActivity activity;

    LoginTabMessageHandler(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isFinishing() && activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }

        switch (msg.what) {
            // Code 1 runs here and, when arg1 is -1, also shows the restriction toast below.
            case 1:
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.refreshAccountName();
                break;
            case 6:
                activity.refreshAccountName();
                if(activity.accountChangeListener != null ){
                    activity.accountChangeListener.refresh();
                }
                // Uses the activity's currentUid and currentToken as they stand when the message
                // is handled.
                activity.notifyNewMessages(activity.currentUid, activity.currentToken);
                break;
            case 16:
                ToastUtils.show(activity, R.string.server_busy);
                break;
            case 17:
                ToastUtils.show(activity, R.string.get_bind_list_failed);
                // The warning log records the failed bind-list fetch with a label and the activity
                // tag, then sends it under "crash/normal/warn".
                String message20 = AssistantApi.buildCollectLog(activity,
                        activity.getString(R.string.get_bind_list_failed) + ":获取所有绑定列表",
                        "LoginTabActivity.this",
                        "获取所有绑定列表"
                );
                AssistantApi.sendLog(activity, "crash/normal/warn", message20);
                break;
            case 32:
                ToastUtils.show(activity, R.string.upgrade_data_failed);
                String uploadUpgradeLog = AssistantApi.buildCollectLog(activity,
                        activity.getString(R.string.upgrade_data_failed) + "版本升级(将V2.0以前的版本用户数据提交到服务器)",
                        "LoginTabActivity.this", "版本升级");
                AssistantApi.sendLog(activity, "crash/normal/warn", uploadUpgradeLog);
                break;
            case 34:
                ToastUtils.show(activity, R.string.request_error_hint);
                break;
            case 46:// 系统维护
                ToastUtils.show(activity,
                        R.string.system_maintenance);
                break;
            case 47:
                activity.onAccountInfoUpdated();
                break;
            // With no bound account, every stored message is deleted and the name view is reset to
            // the no-account text at 22sp. The badge is hidden and the logout dialog shown.
            case 49:// 账号管理列表为空
                activity.accountChangeListener.refresh();
                // The database object is created once and reused, then opened and closed around
                // deleteAll.
                if (activity.messageDatabase == null) {
                    activity.messageDatabase = new MessageDatabase(
                            activity);
                }
                activity.messageDatabase.open();
                activity.messageDatabase.deleteAll();
                activity.messageDatabase.close();
                activity.accountNameView.setText(activity.getText(R.string.no_account_name));
                activity.accountNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                activity.avatarView.setImageDrawable(activity.getResources().getDrawable(
                        2130837552));
                activity.messageBadgeView.setVisibility(View.GONE);
                activity.showLogoutDialog();
                break;
            case 51:// 更换默认绑定账号
                activity.accountChangeListener.refresh();
                activity.refreshAccountName();
                break;
            case 61:
                try {
                    // Exceptions from syncAccount are printed and swallowed, so the handler keeps
                    // running.
                    activity.syncAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 72:
                // AccountInfoCallback posts code 72 after handleUserInfo succeeds;
                // loadDefaultAccount runs before onRefreshClick.
                activity.loadDefaultAccount();
                activity.onRefreshClick();
                break;
            default:
                break;
        }

        // DefaultAccountLoginCallback's restriction messages set arg1 to -1 and leave obj null, so
        // they skip the plain toast.
        if (msg.arg1 != -1) {
            if (msg.obj != null) {
                String text = msg.obj.toString();
                ToastUtils.show(activity, text + "");
            }
        } else {// 限制登陆
            // 显示alert
            Bundle bundle = msg.getData();
            // getData creates an empty Bundle when none was attached, so missing entries appear as
            // "null" in the joined text.
            final String account = bundle.getString("account");
            final String error_info = bundle.getString("error_info");
            switch (msg.what) {
                // Codes 1 and 2 give the same toast: no-account text, account and error_info
                // joined without separators.
                case 1:
                    ToastUtils
                            .show(activity, activity.getText(R.string.no_account_name).toString() + account
                                    + error_info);
                    break;
                case 2:
                    ToastUtils
                            .show(activity, activity.getText(R.string.no_account_name).toString() + account
                                    + error_info);
                    break;
                case 3:

                    // Example: account "abc" yields game_limit_head + "abc" + game_limit_tail. The
                    // positive button is wired to DefaultAccountDialogListener with that account.
                    String gameLimitDest = activity.getText(R.string.game_limit_head)
                            + account
                            + activity.getText(R.string.game_limit_tail).toString();
                    DialogHelper.show(activity, R.string.dialog_title_tip,
                            gameLimitDest, new DefaultAccountDialogListener(this,
                                    account)
                            , null);
                    break;
                default:
                    break;
            }
        }
    }
}
