/*
 * Handles clicks on the security card login screen. The quick login button validates input, hides
 * the soft keyboard and calls login. The title button and the quick register button both act as
 * back.
 */
package giant.activity.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 密保卡登录界面的点击事件处理。
 */
class MibaoLoginClickListener implements View.OnClickListener {

    final MibaoCardLoginActivity activity;

    MibaoLoginClickListener(MibaoCardLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.quickLoginButton) {
            if (activity.validateInputs()) {
                // Any exception from hiding the keyboard or from login is printed and dropped, so
                // a failure there shows nothing from this listener.
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    activity.login();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.titleButton1 || id == R.id.quickRegisterButton) {
            activity.onBackPressed();
        }
    }
}
