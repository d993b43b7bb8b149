/*
 * Runs the countdown shown on PhoneAccountRegisterActivity's send-code button.
 */
package giant.activity.login;

import android.os.CountDownTimer;

public class SmsCountDownTimer extends CountDownTimer {
	final PhoneAccountRegisterActivity activity;

	public SmsCountDownTimer(PhoneAccountRegisterActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// When time runs out, the button is re-enabled and gets back its orange style and its
		// request text.
		this.activity.sendCodeButton.setEnabled(true);
		this.activity.sendCodeButton.setBackgroundResource(R.drawable.orange_btn);
		this.activity.sendCodeButton.setTextColor(this.activity.getResources().getColor(R.color.orange));
		this.activity.sendCodeButton.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Shows whole seconds left using integer division, so 42750 ms displays as 42. The button
		// stays disabled on every tick.
		this.activity.sendCodeButton.setText("重新发送(" + millisUntilFinished
				/ 1000L + ")");
		this.activity.sendCodeButton.setEnabled(false);
	}
}
