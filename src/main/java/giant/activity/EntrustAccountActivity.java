/*
 * Menu screen for account entrusting that opens AccountEntrustManageActivity in one of two modes
 * or goes to MainTabActivity. inital gathers the shared state first: the "pwd_switch" extra, plus
 * the account, token and uid of the default account found through the "default_account_uid"
 * preference and UserDBT. Each forward navigation passes those three values as extras, and the
 * entrust-to entry proceeds only when the switch value is 1.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.db.UserDBT;
import giant.model.UserItem;

public class EntrustAccountActivity extends Activity {
	private static final String TAG = "EntrustAccountActivity";

	private Button mBackButton;
	private RelativeLayout mEntrustListLayout;
	private RelativeLayout mEntrustNotificationLayout;
	private RelativeLayout mEntrustToLayout;
	/**
	 * Stays 0 when no extras arrive, which blocks the entrust-to entry.
	 */
	private int isPwdSwitch;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private UserItem mUserItem;
	private UserDBT mUserDBT;
	private String mTokenRing,mUid,mAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_trust);
		ActivityManager.getInstance().addActivity(this);
		bindView();
		inital();
	}

	private void bindView() {
		mEntrustListLayout = (RelativeLayout) this.findViewById(R.id.entrustListLayout);
		mEntrustListLayout.setOnClickListener(onClickListener);

		mEntrustNotificationLayout = (RelativeLayout) this.findViewById(R.id.entrustNotificationLayout);
		mEntrustNotificationLayout.setOnClickListener(onClickListener);

		mEntrustToLayout = (RelativeLayout) this.findViewById(R.id.entrustToLayout);
		mEntrustToLayout.setOnClickListener(onClickListener);

		mTitleText = (TextView) this.findViewById(R.id.topTitle);
		mTitleText.setText(this.getText(R.string.account_entrust));
		
		mTopLayout = (RelativeLayout)this.findViewById(R.id.topLayout);
		mBackButton = (Button)this.findViewById(R.id.backButton);
		
		mTopLayout.setOnClickListener(onClickListener);
		mBackButton.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int resId = view.getId();
			// Back starts MainTabActivity on tab index 1 rather than finishing this screen.
			if (resId == R.id.backButton || resId == R.id.topLayout) {
				Intent intent = new Intent(EntrustAccountActivity.this,MainTabActivity.class);
				intent.putExtra("current_tab_index", 1);
				EntrustAccountActivity.this.startActivity(intent);
			} else if (resId == R.id.entrustToLayout) {
				MobclickAgent.onEvent(EntrustAccountActivity.this, "entrust");
				// Only 1 opens the manager; 0 or any other value shows a hint toast instead.
				if(isPwdSwitch == 1){
					Intent intent = new Intent(EntrustAccountActivity.this,AccountEntrustManageActivity.class);
					intent.putExtra("account",mAccount);
					intent.putExtra("token",mTokenRing);
					intent.putExtra("uid",mUid);
					intent.putExtra("entrust_to", true);
					startActivity(intent);
				}else{
					ToastUtils.showTextToast(EntrustAccountActivity.this, R.string.mibao_pwd_switch_off_hint);
				}
			} else if (resId == R.id.entrustListLayout) {
				Intent entrustListIntent = new Intent(EntrustAccountActivity.this, AccountEntrustManageActivity.class);
				entrustListIntent.putExtra("account",mAccount);
				entrustListIntent.putExtra("token",mTokenRing);
				entrustListIntent.putExtra("uid",mUid);
				// This entry differs from entrust-to only by passing false here and by skipping
				// the switch check.
				entrustListIntent.putExtra("entrust_to", false);
				startActivity(entrustListIntent);
				
			} else if (resId == R.id.entrustNotificationLayout) {
				// Unlike back, this launch passes the account extras and no tab index.
				Intent intent = new Intent(EntrustAccountActivity.this, MainTabActivity.class);
				intent.putExtra("account",mAccount);
				intent.putExtra("token",mTokenRing);
				intent.putExtra("uid",mUid);
				startActivity(intent);
			}
		}
	};
	private void inital(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isPwdSwitch = bundle.getInt("pwd_switch");
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Empty string when no default account is saved; the lookup below then runs with it.
		String defaultUid = settings.getString("default_account_uid", "");
		GiantLog.d(TAG, "default uid:"+defaultUid);
		if(mUserDBT == null){
			mUserDBT = new UserDBT(this);
		}
		// The database is opened only around the single lookup and closed right after.
		mUserDBT.open();
		mUserItem = mUserDBT.queryUserByUUID(defaultUid);
		mUserDBT.close();
		// If no user matches, mAccount and mTokenRing stay null while mUid still takes the
		// preference value, so the extras sent by the listener may carry nulls.
		if(mUserItem != null){
			mAccount = mUserItem.getAccount();
			mTokenRing = mUserItem.getTokenring();
			GiantLog.d(TAG, "default accout info:uid:"+mUserItem.getUid()+"account:"+mAccount);
		}
		mUid = defaultUid;
	}
}
