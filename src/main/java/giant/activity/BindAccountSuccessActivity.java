/*
 * Shows the result screen after a bind, phone change, registration or unbind, filling a hint text
 * with HTML-coloured account details chosen from the launching Intent's extras and the shared
 * UserItem. onCreate decides the message, the title and where the next button leads:
 * AccountManageActivity by default, or MainTabActivity on tab 0 after a registration. When
 * UserItem has an account and the extras do not flag an unbind, a congratulation hint and a dialog
 * come first, though a later extras branch may overwrite that hint. The back button and the top
 * bar open MainTabActivity on tab 1.
 */
package giant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.model.UserItem;

public class BindAccountSuccessActivity extends Activity {
	private static final String TAG = "BindAccountSuccessActivity";
	private Button nextButton;
	/**
	 * Target of the next button; set to AccountManageActivity in onCreate and replaced by a
	 * MainTabActivity intent only in the registration branch.
	 */
	private Intent mIntent;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private TextView mHintText;
	private TextView mBottomHintText;
	private TextView mTipText;
	/**
	 * Looked up from the same topTitle view as mTitleText, so setting it in the extras branches
	 * replaces the bind_account title set earlier.
	 */
	private TextView mTopTiltle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_success);
		ActivityManager.getInstance().addActivity(this);
		
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.bind_account));
		mTopTiltle = (TextView)findViewById(R.id.topTitle);
		
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mTipText = (TextView)findViewById(R.id.tipText);
		mBottomHintText = (TextView)findViewById(R.id.bottomHintText);
		mHintText = (TextView)findViewById(R.id.congratulation_hint_text);
		
		mIntent = new Intent(this,AccountManageActivity.class);
		
		// Font tags for Html.fromHtml: the account label uses one colour and the account name
		// another, and each begin tag is closed by fontEnd.
		String accountFontBegin = "<font color=#617181>";
		String fontEnd = "</font>";
		String accountNameFontBegin ="<font color =#4EA322>";
		
		Bundle data = getIntent().getExtras();
		// isUnbind stays false when there are no extras, so a missing Bundle is treated like a
		// normal bind.
		boolean isUnbind =false;
		if(data != null){
			if(data.getBoolean("phone_account_unbind")){
				isUnbind =true;
			}
		}
		
		// Runs only for a logged-in account that was not just unbound; the extras branches below
		// run afterwards and can replace this hint text when data is non-null.
		if(UserItem.getInstance().getAccount() != null && !isUnbind){
			mHintText.setText(Html.fromHtml(accountFontBegin + getText(R.string.account_tab) + fontEnd + 
					accountNameFontBegin + UserItem.getInstance().getAccount() + fontEnd + 
					getText(R.string.congratulation_text_first) + "<br>" + 
					getText(R.string.congratulation_text_end)));
			
			// LinkMovementMethod makes any link spans in the HTML hint clickable; hiding the
			// bottom hint leaves the congratulation as the only message.
			mHintText.setMovementMethod(LinkMovementMethod.getInstance());
			mBottomHintText.setVisibility(TextView.GONE);
			//显示提示对话框
			showHintDialog();
		}
		
		String accountTitle = "";
		// Flags are checked in order and the first true one wins: extras with both add_phone_bind
		// and change_phone_bind true show only the add message. If no flag matches and no
		// registration is pending, the hint and title keep their earlier values.
		if(data != null){
			accountTitle = getText(R.string.account_tab).toString();
			if(data.getBoolean("add_phone_bind")){
				String hintText = accountFontBegin + accountTitle + fontEnd + 
						accountNameFontBegin + data.getString("account") + fontEnd +
						"已绑定手机" + data.getString("new_bind_phone_number") + "现在更安全啦！";
				mHintText.setText(Html.fromHtml(hintText));
				mBottomHintText.setVisibility(TextView.GONE);
				mTopTiltle.setText(getText(R.string.add_phone_bind));
			}else if(data.getBoolean("change_phone_bind")){
				String hintText = accountFontBegin + accountTitle + fontEnd + 
						accountNameFontBegin + data.getString("account") + fontEnd +
						"的绑定手机更换成功，当前绑定手机为：" + data.getString("new_bind_phone_number");
				mHintText.setText(Html.fromHtml(hintText));
				mBottomHintText.setVisibility(TextView.GONE);
				mTopTiltle.setText(getText(R.string.change_bind_phone));
			}else if(UserItem.getInstance().isRegister()){
				String hintText = accountFontBegin + accountTitle + fontEnd +
						accountNameFontBegin + data.getString("account") + fontEnd +
						"已经注册成功，并绑定手机：" +  data.getString("new_bind_phone_number") + "和当前手机密保。";
				mHintText.setText(Html.fromHtml(hintText));
				mBottomHintText.setVisibility(TextView.VISIBLE);
				
				//跳转回首页
				mIntent = new Intent(this,MainTabActivity.class);
				// Tab index 0 sends the next button to the first tab of MainTabActivity instead of
				// account management.
				mIntent.putExtra("current_tab_index", 0);
				//将已注册标识清除
				UserItem.getInstance().setRegister(false);
				mTopTiltle.setText(getText(R.string.register));
			}else if(data.getBoolean("phone_account_unbind")){
				mTopTiltle.setText(getText(R.string.unbind_tite));
				String hintText = accountFontBegin + accountTitle + fontEnd +
						accountNameFontBegin + data.getString("account") + fontEnd +
						"已和巨人手机助手解绑，赶快添加一个账号吧！";
				mHintText.setText(Html.fromHtml(hintText));
				mBottomHintText.setVisibility(TextView.GONE);
				mTipText.setText(getText(R.string.unbind_success_tip));
			}
		}
		
		//按钮响应事件
		nextButton = (Button)findViewById(R.id.nextButton);
		// mIntent is read at click time, so whichever intent the branches above left in the field
		// is the one started.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(mIntent);
			}
		});
				
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
	}

	/**
	 * 按键响应事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLayout:
			case R.id.backButton:
				// Unlike the next button, going back always opens MainTabActivity on tab 1; this
				// method does not call finish.
				Intent intent = new Intent(BindAccountSuccessActivity.this,MainTabActivity .class);
				intent.putExtra("current_tab_index", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}; 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so MobclickAgent can measure time spent on this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 显示密保绑定提示对话框
	 */
	private void showHintDialog(){
		// A new dialog is built on every call; its single positive button only dismisses it and
		// has no effect on navigation.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getText(R.string.mibao_bind_tip_title));
		alertDialog.setMessage(getText(R.string.mibao_bind_tip));
		alertDialog.setPositiveButton(getText(R.string.i_know_button_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
