/*
 * Runs the change-phone resend countdown on the activity's send button. Each tick shows the
 * seconds left and keeps the button disabled; finishing re-enables it with the get-code label.
 */
package giant.activity.login;

import android.os.CountDownTimer;

public class ChangePhoneCountDownTimer extends CountDownTimer {

	final ChangePhoneBindActivity activity;

	public ChangePhoneCountDownTimer(ChangePhoneBindActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);

		this.activity = activity;

	}

	@Override
	public void onFinish() {

		activity.sendCodeButton.setEnabled(true);
		activity.sendCodeButton.setBackgroundResource(R.drawable.button_selector);
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.gray_faint));
		activity.sendCodeButton.setText("获取验证码");

	}

	@Override
	public void onTick(long millisUntilFinished) {

		// With 42,900 ms left, the label starts with 42, because the division drops the fraction.
		activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒重新发送");
		activity.sendCodeButton.setEnabled(false);

	}
}
