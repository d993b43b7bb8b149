/*
 * Tells the user why security-question verification cannot continue. It picks one of three
 * messages from the intent extras and the current account, and the button only closes the screen.
 */
package giant.activity.usermanage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.model.UserItem;

public class PasswordProtectionNoActivity extends BaseActivity{
	
	private String allowAnswer;
	private String passwordAnswer;
	private TextView titleView;
	private TextView backButton;
	private TextView messageView;
	
	/**
	 * Built when the activity is constructed, so it is ready when initViews attaches it.
	 */
	private View.OnClickListener backClickListener = new PasswordProtectionNoBackClickListener(this);

	private void initViews(){
		titleView = (TextView) findViewById(R.id.common_title_text);
		backButton = (TextView) findViewById(R.id.common_back_text);
		messageView = (TextView) findViewById(R.id.pwd_protect_no_message);
		
		backButton.setText("返回");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClickListener);
		titleView.setText("密保问题验证");
		
		initSkin();
		showMessage();
	}
	
	/**
	 * Checks in order: allow_answer "0" means already verified today, password_answer "no" means
	 * verification failed, and a known account means no question is set. With allow_answer "0" and
	 * password_answer "no", the first message wins. If none of these match, the view keeps its
	 * layout text.
	 */
	public void showMessage(){
		String account = UserItem.getInstance().getAccount();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			allowAnswer = bundle.getString("allow_answer");
			passwordAnswer = bundle.getString("password_answer");
		}
		if(allowAnswer != null && allowAnswer.equals("0")){
			messageView.setText(Html.fromHtml("<font color=#617181>" +this.getText(R.string.pwd_protect_msg_head)+
					"</font>" +
					"<font color =#4EA322>"+
					UserItem.getInstance().getAccount() +
					"</font>" +
					"今天已验证过1次密保问题,无法进行再次验证<br>" +
					",若需要重新绑定该账号，可以通过客服流程解绑！！"));
		}else if(passwordAnswer != null && passwordAnswer.equals("no")){
			messageView.setText(Html.fromHtml("<font color=#617181>" +this.getText(R.string.pwd_protect_msg_head)+
					"</font>" +
					"<font color =#4EA322>"+
					UserItem.getInstance().getAccount() +
					"</font>" +
					" 密保问题验证失败！<br>" +
					",若需要重新绑定该账号，可以通过客服流程解绑！！"));
		}else if(account != null){
			messageView.setText(Html.fromHtml("<font color=#617181>" +this.getText(R.string.pwd_protect_msg_head)+
					"</font>" +
					"<font color =#4EA322>"+
					UserItem.getInstance().getAccount() +
					"</font><br>" +
					"未设定密保问题，若需要重新绑定该账号，可以通过客服流程解绑！！"));
		}
	}

	/**
	 * Only closes the screen. The view argument is ignored.
	 */
	public void btNextPasswordNoClick(View v){
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews looks up its views.
		setContentView(2130903138);
		initViews();
		ActivityManager.getInstance().addActivity(this);
	}
}
