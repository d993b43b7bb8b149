/*
 * Drives the lockout countdown on the password-setting screen. While it runs, each tick writes the
 * remaining time into the activity's tip text and disables it. When it ends, the activity's error
 * count, tip text and pattern view are put back to their ready state.
 */
package giant.lockpattern.lock;

import android.os.CountDownTimer;

import giant.utils.TimeFormatter;

public class SetPasswordCountDownTimer extends CountDownTimer {
    final SetPasswordActivity activity;

    public SetPasswordCountDownTimer(SetPasswordActivity activity,
            long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.errorCount = 5;
        activity.tipText.setEnabled(true);
        String text = "请绘制启动密码";
        activity.tipText.setText(text);
        activity.tipText.setTextColor(activity.getResources().getColor(
                R.color.warning));
        activity.passwordView.reset();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.tipText.setText("休息一下请("
                + TimeFormatter.formatDuration(millisUntilFinished) + ")秒后再试");
        // The tip is disabled on every tick, so it stays disabled for the whole countdown until
        // onFinish enables it again.
        activity.tipText.setEnabled(false);
    }

}
