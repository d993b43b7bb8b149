/*
 * Confirms one of two results after a security-question step. With password_answer "yes", it
 * reports that the old answers were unbound and its button opens login. Otherwise it reports that
 * a question was set and the button simply closes the screen.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.activity.login.LoginActivity;
import giant.model.UserItem;

public class PasswordProtectionSuccessActivity extends BaseActivity{
	private TextView titleView;
	private TextView backButton;
	
	private TextView messageView;
	private Button actionButton;
	private String passwordAnswer;
	
	/**
	 * Created at construction time, so initViews can attach it straight away.
	 */
	private View.OnClickListener backClickListener = new PasswordProtectionSuccessBackClickListener(this);

	private void initViews(){
		titleView = (TextView) findViewById(R.id.common_title_text);
		backButton = (TextView) findViewById(R.id.common_back_text);
		messageView = (TextView) findViewById(R.id.pwd_protect_success_message);
		actionButton = (Button)findViewById(R.id.pwd_protect_success_action);
		
		backButton.setText("返回");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClickListener);
		titleView.setText("密保问题");
		
		initSkin();
		showMessage();
	}
	
	/**
	 * The "yes" branch sets both the message and the button label. The other branch sets the
	 * message only when an account is known, but it always sets the button label.
	 */
	public void showMessage(){
		String account = UserItem.getInstance().getAccount();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			passwordAnswer = bundle.getString("password_answer");
		}
		if(passwordAnswer != null && passwordAnswer.equals("yes")){
			messageView.setText(Html.fromHtml("<font color=#617181>" +this.getText(R.string.pwd_protect_msg_head)+
					"</font>" +
					"<font color =#4EA322>"+
					UserItem.getInstance().getAccount() +
					"</font><br>" +"已经成功解绑之前密保！为了您的账户安全,建议您重新绑定当前设备！"));
			actionButton.setText("立即绑定");
		}else{
			if(account != null){
				messageView.setText(Html.fromHtml("<font color=#617181>" +this.getText(R.string.pwd_protect_msg_head)+
						"</font>" +
						"<font color =#4EA322>"+
						UserItem.getInstance().getAccount() +
						"</font><br>" +
						"已经成功设定密保问题,再遇到帐号无法绑定时，可点击【密保丢了】通过回答设定的问题，用来快速解绑"));
			}
			actionButton.setText("确定");
		}
	}
	
	
	/**
	 * Reads the passwordAnswer that showMessage stored, which onCreate's call to initViews has
	 * already done. Login is started before finish so it opens on top as this screen closes.
	 */
	public void btNextPasswordClick(View v){
		if(passwordAnswer !=null && passwordAnswer.equals("yes")){
			startActivity(new Intent(this,LoginActivity.class));
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews looks up its views.
		setContentView(2130903139);
		initViews();
		ActivityManager.getInstance().addActivity(this);
	}
}
