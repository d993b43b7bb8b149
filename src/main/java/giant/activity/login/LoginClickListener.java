/*
 * Routes clicks on the login screen by view id. The quick-login button hides the keyboard and
 * starts a login, and the register button logs an analytics event and opens phone registration.
 * The title button closes the screen, and the captcha image fetches a new captcha. Ids not listed
 * are ignored.
 */
package giant.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quickLoginButton) {
            // Any exception from hiding the keyboard or from login is only logged, so the user
            // sees no error message from this path.
            try {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
                activity.login();
            } catch (Exception e) {
                Logger.logInfo("LoginActivity++++++++++++++++++++", "exception" + e);
            }

        } else if (id == R.id.quickRegisterButton) {
            MobclickAgent.onEvent(activity, "reg");
            Intent iRegister = new Intent(activity, GammRegisterActivity.class);
            iRegister.putExtra("phone_register", true);
            activity.startActivity(iRegister);

        } else if (id == R.id.titleButton1) {
            activity.finish();

        } else if (id == R.id.login_captcha_image) {
            activity.loadCaptcha();

        }

    }
}
