/*
 * Runs the gesture screen in one of three modes chosen by the lock_pwd_action extra: entry_start
 * unlocks the app, pwd_delete removes the stored pattern, pwd_set records a new one. Each finished
 * drawing goes through PasswordCompleteListener, which stores a first drawing or calls
 * verifyPassword. Success opens MainTabActivity on a tab chosen per mode; failures in entry_start
 * and pwd_delete use up errorCount and, at zero, start a countdown. initViews must run before
 * parseIntentAction, which writes to the views initViews finds.
 */
package giant.lockpattern.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;

public class SetPasswordActivity extends BaseActivity {
    LocusPassWordView passwordView;
    TextView tipText;
    private ImageView iconView;
    private TextView forgetButton;
    /**
     * Mode string taken from the intent extras; it stays null when the activity starts without
     * extras.
     */
    String action;
    private TextView cancelButton;
    private TextView titleText;
    /**
     * Tries left in entry_start and pwd_delete; starting at 5, the fifth wrong drawing brings it
     * to zero.
     */
    int errorCount = 5;

    /** 返回按键点击事件 */
    private View.OnClickListener backListener = new BackClickListener(this);

    /**
     * 完成手势初次设置密码或验证密码
     */
    void verifyPassword(String password) {
        boolean checkPassword = passwordView.checkPassword(password);//校验密码
        if (checkPassword) {
            if (action.equals("pwd_delete")) {
                tipText.setText("启动密码正确");
                tipText.setTextColor(getResources().getColor(R.color.white));
                ToastUtils.showTextToast(this, "删除启动密码成功！");
                // 清空手势设置
                passwordView.setPassword("");
                // Opens MainTabActivity on tab index 3, with deleteSuccess set in the extras.
                Intent intent = new Intent(this,MainTabActivity.class);
                intent.putExtra("current_tab_index",3);
                intent.putExtra("deleteSuccess",true);
                startActivity(intent);
            } else if (action.equals("entry_start")) {
                tipText.setText("启动密码正确");
                tipText.setTextColor(getResources().getColor(R.color.white));
                ToastUtils.showTextToast(this, "解锁成功！");
                Intent intent = new Intent(this,MainTabActivity.class);
                // A successful unlock lands on tab index 0, and no other extras are added.
                intent.putExtra("current_tab_index",0);
                startActivity(intent);
            } else if (action.equals("pwd_set")) {
                ToastUtils.showTextToast(this, "设置启动密码成功！");
                // Stores the confirmed pattern and wipes the drawing before opening tab 3 with
                // has_lock_pwd set.
                passwordView.setPassword(password);//设置新密码
                passwordView.clear();//清空绘制
                Intent intent = new Intent(this,MainTabActivity.class);
                intent.putExtra("current_tab_index",3);
                intent.putExtra("has_lock_pwd",true);
                startActivity(intent);
            }
        } else if (action.equals("entry_start") || action.equals("pwd_delete")){
            // Each failed attempt costs one try, and nothing in this class resets the count on
            // success.
            errorCount--;
            passwordView.clear();
            // At zero the view is marked as an error, and a SetPasswordCountDownTimer is started
            // for 240000 ms (4 minutes) with 1000 ms ticks.
            if (errorCount == 0){
                passwordView.markError();
                SetPasswordCountDownTimer countDownTimer = new SetPasswordCountDownTimer(this, 240000L, 1000L);

                //开始倒数
                countDownTimer.start();
            }else if (action.equals("entry_start") || action.equals("pwd_delete")){
                // Example: after the second failure errorCount is 3, so the tip says 3 chances
                // remain, in red.
                tipText.setText("密码错误，您还有" + errorCount + "次机会！");
                tipText.setTextColor(getResources().getColor(R.color.red));
            }

        } else {
            // Reached for pwd_set and any other action string whose check failed; the tip asks for
            // the pattern to be redrawn.
            tipText.setText("与上次输入不一致，请重新绘制！");
        }
    }

    private void initViews() {
        passwordView = (LocusPassWordView) findViewById(R.id.lockPatternView);
        forgetButton = (TextView) findViewById(R.id.textViewCallback);
        tipText = (TextView) findViewById(R.id.tips);
        iconView = (ImageView) findViewById(R.id.imageViewLock);
        // The completion listener reads passwordView and calls verifyPassword, so passwordView is
        // assigned before it is registered.
        passwordView.setOnCompleteListener(new PasswordCompleteListener(this));
        forgetButton.setOnClickListener(new VerifyClickListener(this));
        titleText = (TextView) findViewById(R.id.textViewTitle);
        titleText.setText(getText(R.string.all_back));
        cancelButton = (TextView) findViewById(R.id.cancel_text);
        cancelButton.setOnClickListener(backListener);
        initSkin();
    }

    /**
     * Adapts the screen to the mode: entry_start shows the lock icon and hides cancel; pwd_delete
     * and pwd_set only change the texts; pwd_set also hides the forget button. Without extras, the
     * layout defaults stay.
     */
    private void parseIntentAction() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            action = bundle.getString("lock_pwd_action");
            if (action.equals("entry_start")) {
                iconView.setVisibility(View.VISIBLE);
                tipText.setText(getText(R.string.enter_start_pwd));
                titleText.setText(getText(R.string.lock_pwd_text));
                cancelButton.setVisibility(View.GONE);
            } else if (action.equals("pwd_delete")) {
                tipText.setText(getText(R.string.enter_start_pwd));
                titleText.setText(getText(R.string.delete_start_pwd_text));
            } else if (action.equals("pwd_set")) {
                tipText.setText(getText(R.string.init_start_pwd));
                titleText.setText(getText(R.string.set_start_pwd_text));
                forgetButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Starting a fresh LockMainActivity makes its onCreate read the preference again, so the
        // menu reflects a password just set or deleted.
        startActivity(new Intent(this,LockMainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        parseIntentAction();
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In entry_start the back key is consumed and only logged, so the unlock screen stays up;
        // other keys and modes get the default handling.
        if (action.equals("entry_start")
                && keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logInfo("SetPasswordActivity", "onBack pressed");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
