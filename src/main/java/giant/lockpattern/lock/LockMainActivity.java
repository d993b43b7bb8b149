/*
 * Shows the start-password menu. It reads the stored pattern from the private pwd_preference
 * preferences and labels its texts for either setting or deleting a password, depending on whether
 * one exists. Tapping the description text goes through OpenPasswordClickListener, which reads
 * hasPassword to open SetPasswordActivity in the matching mode.
 */
package giant.lockpattern.lock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;

public class LockMainActivity extends BaseActivity {
    private TextView titleText;
    private TextView cancelText;
    private TextView actionText;
    /**
     * Set once in initViews from the stored preference; OpenPasswordClickListener reads it to
     * choose pwd_delete or pwd_set.
     */
    boolean hasPassword;

    /**
     * 取消按钮点击事件
     */
    private View.OnClickListener clickListener = new FinishClickListener(this);


    private void initViews() {
        titleText = (TextView) findViewById(R.id.textViewTitle);
        titleText.setText(getText(R.string.all_back));

        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(clickListener);

        // Replaces the all_back title set above, so lock_pwd_text is what the user sees.
        titleText.setText(getText(R.string.lock_pwd_text));

        actionText = (TextView) findViewById(R.id.textViewFind);
        TextView pwdDescText = (TextView) findViewById(R.id.textViewFind2);
        String pwd = getSharedPreferences("pwd_preference", Context.MODE_PRIVATE).getString("password", "");
        // A missing key falls back to "", so no stored value and an empty stored value both mean
        // no password.
        if (TextUtils.isEmpty(pwd)) {
            hasPassword = false;
            pwdDescText.setText(getText(R.string.set_lock_text));
            actionText.setText(getText(R.string.open_start_pwd));
        } else {
            hasPassword = true;
            pwdDescText.setText(getText(R.string.delete_start_pwd_text));
            actionText.setText(getText(R.string.delete_start_pwd));
        }
        pwdDescText.setOnClickListener(new OpenPasswordClickListener(this));

        initSkin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_show);
        ActivityManager.getInstance().addActivity(this);
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }
}
