/*
 * Shows the outcome of a bind, rebind, registration or unbind, choosing the text and the next
 * screen from the intent extras and UserItem state. onCreate first shows the logged-in account
 * with a security alert. The first matching extras case then overwrites the message, checked in
 * the order add_phone_bind, change_phone_bind, logged-in registration, phone_account_unbind,
 * other. The destination is kept in nextIntent, which defaults to MainTabActivity tab 0. The OK
 * button and bottom link are handled by separate listener classes.
 */
package giant.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;
import giant.jerryc.R;
import giant.model.UserItem;

public class BindAccountSuccessActivity extends BaseActivity {
	private TextView messageView;
	private TextView phoneHintView;
	private TextView phoneLabelView;
	private TextView bottomLinkView;
	private TextView unbindHintView;
	private TextView actionText;
	private TextView titleView;
	private Button okButton;
	private boolean phoneAccountUnbind;
	/**
	 * Package-visible so other classes in the package can read the destination chosen in onCreate.
	 */
	Intent nextIntent;
	private String newBindPhone;
	private boolean phoneAccountRegister;
	private Boolean addPhoneBind;

	/**
	 * The alert's single button is handled by BindAccountDialogListener.
	 */
	private void showAlert(String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.reset_safty_hint));
		builder.setMessage(strMessage);
		builder.setPositiveButton(getText(R.string.go_to_setting),
				new BindAccountDialogListener(this));
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_success_layout);
		ActivityManager.getInstance().addActivity(this);
		this.titleView = ((TextView) findViewById(R.id.title_text));
		this.titleView.setText(getText(R.string.login_view_hint));
		// Resolves to the same view as titleView, so the setText calls on actionText below replace
		// that title.
		this.actionText = ((TextView) findViewById(R.id.title_text));
		this.bottomLinkView = ((TextView) findViewById(R.id.gotocenter));
		this.unbindHintView = ((TextView) findViewById(R.id.unbind_hint));
		this.phoneHintView = ((TextView) findViewById(R.id.protect_tip));
		this.messageView = ((TextView) findViewById(R.id.bind_result_hint));
		this.phoneLabelView = ((TextView) findViewById(R.id.phone_label));

		initSkin();
		// Default destination; the registration and fallback branches reset it to the same target,
		// and only the unbind branch can change it.
		this.nextIntent = new Intent(this, MainTabActivity.class);
		this.nextIntent.putExtra("current_tab_index", 0);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getBoolean returns false for absent keys, so missing flags read as false.
			this.phoneAccountUnbind = extras
					.getBoolean("phone_account_unbind");

			this.newBindPhone = extras.getString("new_bind_phone_number");
			this.phoneAccountRegister = extras
					.getBoolean("phone_account_register");
			this.addPhoneBind = Boolean
					.valueOf(extras.getBoolean("add_phone_bind"));
		}
		// This block runs before the extras cases, which may overwrite its message text; the alert
		// it shows stays.
		if ((UserItem.getInstance().getAccount() != null)
				&& (!this.phoneAccountUnbind)) {
			this.phoneLabelView.setVisibility(View.VISIBLE);
			this.messageView.setText(Html.fromHtml("<font color=#617181>"
					+ getText(R.string.show_bind_account) + "</font><font color ="
					+ "#4EA322>" + UserItem.getInstance().getAccount()
					+ "，已经成功登录并绑定当前密保！" + "</font><br>"
					+ getText(R.string.login_back_hint)));
			// Lets any links in the HTML message respond to taps.
			this.messageView.setMovementMethod(LinkMovementMethod
					.getInstance());
			this.phoneHintView.setVisibility(View.GONE);
			if (this.addPhoneBind.booleanValue()) {
				showAlert(getString(R.string.bind_phone_alert_hint1));
			} else {
				showAlert(getString(R.string.bind_phone_alert_hint));
			}
		}
		if (extras != null) {
			// addPhoneBind is the boxed value read above, and this case wins over every other.
			if (this.addPhoneBind.booleanValue()) {
				this.messageView.setText(Html.fromHtml("<font color=#617181>"
						+ "帐号" + "</font><font color =" + "#4EA322>"
						+ extras.getString("account") + "</font>"
						+ "已绑定手机" + extras.getString("new_bind_phone_number")
						+ "现在更安全啦！"));
				this.phoneHintView.setVisibility(View.GONE);

				this.actionText.setText(getText(R.string.bind_success));
				this.phoneLabelView.setVisibility(View.VISIBLE);
			} else if (extras.getBoolean("change_phone_bind")) {
				// Reached only when add_phone_bind is false and change_phone_bind is true.
				this.messageView.setText(Html.fromHtml("<font color=#617181>"
						+ "帐号" + "</font><font color =" + "#4EA322>"
						+ extras.getString("account") + "</font>"
						+ "的绑定手机更换成功，当前绑定手机为："
						+ extras.getString("new_bind_phone_number")));
				this.phoneHintView.setVisibility(View.GONE);
				this.actionText.setText(getText(R.string.change_bind_phone));
				this.phoneLabelView.setVisibility(View.VISIBLE);
			} else if (UserItem.getInstance().isLoggedIn()) {
				this.phoneLabelView.setVisibility(View.VISIBLE);
				this.messageView.setText(Html.fromHtml("<font color=#617181>"
						+ "帐号" + "</font><font color =" + "#4EA322>"
						+ extras.getString("account") + "</font>"
						+ "已经注册成功，并绑定手机："
						+ extras.getString("new_bind_phone_number")
						+ "和当前手机密保。"));
				this.phoneHintView.setVisibility(View.VISIBLE);
				this.nextIntent = new Intent(this, MainTabActivity.class);
				this.nextIntent.putExtra("current_tab_index", 0);
				// Clearing the flag means a later pass through onCreate will not reach this branch
				// through it.
				UserItem.getInstance().setLoggedIn(false);
				this.actionText.setText(getText(R.string.register_success));
			} else if (extras.getBoolean("phone_account_unbind")) {
				this.phoneLabelView.setVisibility(View.GONE);
				this.actionText.setText(getText(R.string.unbinding_phone));
				this.messageView.setText(Html.fromHtml("<font color=#617181>"
						+ "帐号" + "</font><font color =" + "#4EA322>"
						+ extras.getString("account") + "</font>"
						+ "解绑后，当前帐号将不再受手机密保的保护，帐号安全性下降，为了更好的体验帐号安全之旅，尽享游戏特权，赶快添加一个账号吧！"));
				this.phoneHintView.setVisibility(View.GONE);
				this.unbindHintView.setText(getText(R.string.unbind_hint));
				// bind_account_current_size defaults to 0, so without a stored count the default
				// destination is kept.
				int accountSize = PreferenceManager.getDefaultSharedPreferences(
						this).getInt("bind_account_current_size", 0);
				// With two or more bound accounts, nextIntent points to AccountManageActivity with
				// from_unbind_account 800, which makes its refreshAccounts resubmit the stored
				// default account.
				if (accountSize > 1) {
					this.nextIntent = new Intent(this, AccountManageActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("from_unbind_account", "800");
					this.nextIntent.putExtras(bundle1);
				}
			} else {
				this.nextIntent = new Intent(this, MainTabActivity.class);
				this.nextIntent.putExtra("current_tab_index", 0);
			}
		}
		this.okButton = ((Button) findViewById(R.id.ok_btn));
		this.okButton.setOnClickListener(new BindAccountNextClickListener(this));

		// linkClickListener is declared after onCreate but assigned during construction, so it is
		// already set here.
		this.bottomLinkView.setOnClickListener(this.linkClickListener);
	}

	private View.OnClickListener linkClickListener = new BindAccountSuccessClickListener(
			this);
}
