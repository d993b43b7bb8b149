/*
 * Counts down the bind-phone resend delay. While ticking, it keeps the activity's send button
 * disabled; when time runs out, it restores the button's label, black text and background.
 */
package giant.activity.login;

import android.os.CountDownTimer;

public class BindPhoneCountDownTimer extends CountDownTimer {
	final BindPhoneActivity activity;

	public BindPhoneCountDownTimer(BindPhoneActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

		this.activity = activity;

	}

	@Override
	public void onFinish() {

		activity.sendCodeButton.setEnabled(true);
		activity.sendCodeButton.setBackgroundResource(R.drawable.button_selector);
		
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.black));
		
		activity.sendCodeButton.setText("获取验证码");

	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Integer division shows whole seconds left, so 59,400 ms remaining displays as 59.
		activity.sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		activity.sendCodeButton.setEnabled(false);
	}
}
