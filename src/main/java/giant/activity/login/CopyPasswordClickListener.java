/*
 * On click, generates the current password from the AppData singleton, places it on the system
 * clipboard and toasts a confirmation. It uses the text-only android.text.ClipboardManager API.
 */
package giant.activity.login;

import android.text.ClipboardManager;
import android.view.View;

import giant.utils.ToastUtils;

import giant.account.AppData;

/**
 * 复制密保到剪贴板的Click事件处理
 */
class CopyPasswordClickListener implements View.OnClickListener {

    final LoginTabActivity activity;

    CopyPasswordClickListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pwd = AppData.getInstance().generatePassword();
        ClipboardManager copy = (ClipboardManager) activity
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        copy.setText(pwd);
        ToastUtils.show(activity, "密保成功复制到剪贴板上！");
    }
}
