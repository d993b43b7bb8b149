package giant.activity.login;

import android.os.CountDownTimer;

import giant.account.AppData;

/**
 *
 * 登录界面倒计时方法
 */
public class LoginCountdownTimer extends CountDownTimer {

    final LoginTabActivity activity;
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public LoginCountdownTimer(LoginTabActivity activity,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.progressBar.setProgress(0);
        String pwd = AppData.getInstance().generatePassword();
        activity.passwordView.setText(pwd);
        activity.showPinDigits(pwd);
        // Each finish shows a new password and starts a fresh 61 s timer with 1 s ticks. The cycle
        // repeats until activity.countdownTimer is cancelled.
        activity.countdownTimer = new LoginCountdownTimer(activity,61 * 1000, 1*1000);
        activity.countdownTimer.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 显示进度条
        activity.progressBar.setProgress(60- (int)millisUntilFinished/1000);
        activity.progressBar.setMax(60);
    }
}
