/*
 * Shows a menu screen whose rows each open another screen, and sizes its scroll area to fit
 * between a top bar and a bottom bar. onCreate binds every row to one shared click listener and
 * registers the activity with ActivityManager. It then calls initial(), which sizes the ScrollView
 * and loads the default account's uid from shared preferences and its token from UserDBT. Those
 * two fields are later passed as extras to the share and QR scan screens. The back key and the
 * exit menu item both go through exitApp, which asks for confirmation before calling
 * ActivityManager.exit().
 */
package giant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.utils.GiantLog;
import com.umeng.analytics.MobclickAgent;

import giant.activity.wxapi.WXEntryActivity;
import giant.data.AppData;
import giant.db.UserDBT;
import giant.help.HelpActivity;
import giant.jerryc.CaptureActivity;
import giant.lockpattern.lock.LockMainActivity;
import giant.model.UserItem;
import giant.utils.AndroidUtil;

public class MoreActivity extends Activity {

	private static final String TAG = "MoreActivity";
	private ScrollView mScrollView;
	private RelativeLayout mSweepLayout;
	private RelativeLayout mShareLayout;
	private RelativeLayout mHelpLayout;
	private RelativeLayout mFeedbackLayout;
	private RelativeLayout mAppRecommendLayout;
	private RelativeLayout mPhoneRegisterLayout;
	private RelativeLayout mAdjustTimeLayout;
	private RelativeLayout mViewSnLayout;
	private RelativeLayout mAboutLayout;
	private RelativeLayout mLockLayout;
	private RelativeLayout mMessageLayout;
	private RelativeLayout mPluginLayout;
	private RelativeLayout mGuiderLayout;
	/**
	 * Holds the "default_account_uid" preference, or the empty string when none is stored;
	 * mTokenRing stays null unless that uid matches a stored user.
	 */
	private String mUid;
	private String mTokenRing;
	private UserDBT mUserDBT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// bindView must run before initial, because initial reads and replaces mScrollView's
		// layout params.
		bindView();
		// Registered here so that ActivityManager.exit(), called from exitApp, is reached with
		// this activity in its list.
		ActivityManager.getInstance().addActivity(MoreActivity.this);
		initial();
	}

	private void bindView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		/** Scroll to bottom */
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				
				// Posted so it runs after layout; the FOCUS_UP scroll posted later in initial is
				// queued behind this one, so the view ends at the top.
				mScrollView.scrollTo(0, mScrollView.getBottom());
			}
		});
		mSweepLayout = (RelativeLayout) findViewById(R.id.sweepLayout);
		mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		mHelpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
		mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
		mAppRecommendLayout = (RelativeLayout) findViewById(R.id.recommandLayout);
		mPhoneRegisterLayout = (RelativeLayout) findViewById(R.id.registerLayout);
		mAdjustTimeLayout = (RelativeLayout) findViewById(R.id.adjustTimeLayout);
		mViewSnLayout = (RelativeLayout) findViewById(R.id.mibaoLayout);
		mAboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
		mLockLayout = (RelativeLayout) findViewById(R.id.lockLayout);
		mMessageLayout = (RelativeLayout) findViewById(R.id.messageNotifiLayout);
		mPluginLayout = (RelativeLayout) findViewById(R.id.pluginLayout);
		mGuiderLayout = (RelativeLayout) findViewById(R.id.guiderLayout);
		
		// One listener serves every row and picks the action by view id, so a new row needs both a
		// registration here and a case in onClick.
		mShareLayout.setOnClickListener(onClickListener);
		mHelpLayout.setOnClickListener(onClickListener);
		mFeedbackLayout.setOnClickListener(onClickListener);
		mAppRecommendLayout.setOnClickListener(onClickListener);
		mPhoneRegisterLayout.setOnClickListener(onClickListener);
		mAdjustTimeLayout.setOnClickListener(onClickListener);
		mViewSnLayout.setOnClickListener(onClickListener);
		mAboutLayout.setOnClickListener(onClickListener);
		mSweepLayout.setOnClickListener(onClickListener);
		mLockLayout.setOnClickListener(onClickListener);
		mMessageLayout.setOnClickListener(onClickListener);
		mPluginLayout.setOnClickListener(onClickListener);
		mGuiderLayout.setOnClickListener(onClickListener);

	}

	private void initial() {
		
		/** Calculate the middle height of screen */
		int statusBarHeight = AndroidUtil.getStatusHeight(this);
		GiantLog.d(TAG, "status bar heiht:" + statusBarHeight);
		DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) this).getWindowManager().getDefaultDisplay()
                .getMetrics(dMetrics);
        int screenHeight = dMetrics.heightPixels;
        GiantLog.d(TAG, "screen height:" + screenHeight);
        int bottomHeight = DisplayUtil.dip2px(this, 49.0f);
        int topHeight = DisplayUtil.dip2px(this, 44.0f);
		// Leaves the height between the 44dp top bar and the 49dp bottom bar. For example, with a
		// 1280px screen, a 50px status bar and dip2px scaling by density 2, this gives 1280 - 98 -
		// 50 - 88 = 1044px.
		int middleHeight = screenHeight - bottomHeight - statusBarHeight
				- topHeight;
		// Logs the pixel value with "dp" and the dp value appended directly after it, so the two
		// numbers run together in the log.
		GiantLog.d(TAG, "middle height:" + middleHeight + "dp"
				+ DisplayUtil.px2dip(this, middleHeight));
		// The cast requires the ScrollView's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mScrollView
				.getLayoutParams();
		linearParams.height = middleHeight;
		mScrollView.setLayoutParams(linearParams);
		
		// Posted so the scroll happens after the new height has been laid out.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		mUid = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"default_account_uid", "");
		GiantLog.d(TAG, "mUid:" + mUid);
		// Created only on first use; initial runs once per onCreate, so the same instance is kept
		// for this activity.
		if (mUserDBT == null) {
			mUserDBT = new UserDBT(this);
		}
		// Opened just for this lookup and closed again once the token is read.
		mUserDBT.open();
		// With no stored uid the query is skipped and mTokenRing stays null.
		if (!TextUtils.isEmpty(mUid)) {
			UserItem userItem = mUserDBT.queryUserByUUID(mUid);
			if (userItem != null) {
				mTokenRing = userItem.getTokenring();
			}
		}
		mUserDBT.close();

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is visible.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Ids without a case fall through and do nothing; messageNotifiLayout has a case but
			// also does nothing.
			switch (view.getId()) {
			case R.id.feedbackLayout:
				Intent intent = new Intent(MoreActivity.this,
						ConversationActivity.class);
				startActivity(intent);
				break;
			case R.id.recommandLayout:
				Intent intent1 = new Intent(MoreActivity.this,
						AppRecommendActivity.class);
				startActivity(intent1);
				break;
			case R.id.registerLayout:
				// The "reg" analytics event is recorded before the register screen starts.
				MobclickAgent.onEvent(MoreActivity.this, "reg");
				Intent intent2 = new Intent(MoreActivity.this,
						PhoneRegisterActivity.class);
				intent2.putExtra("phone_register", true);
				startActivity(intent2);
				break;
			case R.id.adjustTimeLayout:
				Intent intent3 = new Intent(MoreActivity.this,
						AdjustTimeActivity.class);
				startActivity(intent3);
				break;

			case R.id.mibaoLayout:
				Intent intent4 = new Intent(MoreActivity.this,
						ViewSnActivity.class);
				startActivity(intent4);
				break;
			case R.id.aboutLayout:
				Intent intent5 = new Intent(MoreActivity.this,
						AboutActivity.class);
				startActivity(intent5);
				break;
			case R.id.helpLayout:
				Intent intent6 = new Intent(MoreActivity.this,
						UserHelpActivity.class);
				startActivity(intent6);
				break;
			case R.id.shareLayout:
				Intent intent7 = new Intent(MoreActivity.this,
						WXEntryActivity.class);
				// Both extras are sent even when no account is set, in which case the token is
				// null and the uid is empty.
				intent7.putExtra("token", mTokenRing);
				GiantLog.d(TAG,"uid"+mUid);
				intent7.putExtra("uid", mUid);
				startActivity(intent7);
				break;
			case R.id.sweepLayout:
				MobclickAgent.onEvent(MoreActivity.this, "qrcode_scan");
				Intent intent8 = new Intent(MoreActivity.this,
						CaptureActivity.class);
				intent8.putExtra("token", mTokenRing);
				intent8.putExtra("uid", mUid);
				// Besides the account values, the scanner gets the device udid from the AppData
				// singleton and a sweep_qrcode flag that is always true.
				intent8.putExtra("udid", AppData.getInstance().getUdid());
				intent8.putExtra("sweep_qrcode", true);
				startActivity(intent8);
				break;
			case R.id.lockLayout:
				Intent intent9 = new Intent(MoreActivity.this,
						LockMainActivity.class);
				startActivity(intent9);
				break;
			case R.id.messageNotifiLayout:
				break;
			case R.id.guiderLayout:
				Intent j = new Intent(MoreActivity.this, HelpActivity.class);
				j.putExtra("user_guide", true);
				startActivity(j);
				break;
			case R.id.pluginLayout:
				Intent k = new Intent(MoreActivity.this, PluginActivity.class);
				k.putExtra("user_guide", true);
				startActivity(k);
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key is consumed by returning true, so the activity never finishes directly and
		// the exit dialog is shown instead. Other keys return false without reaching
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		return true; 
		}		
		return false; 
	}
	
	private void exitApp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getText(R.string.dialog_title));
		alertDialog.setMessage(getText(R.string.exit_hint));
		alertDialog.setPositiveButton(getText(R.string.confirm_button_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming calls ActivityManager.exit(); the negative button only
						// cancels the dialog and leaves the screen open.
						ActivityManager.getInstance().exit();
					}
				});
		alertDialog.setNegativeButton(getText(R.string.cance_button_text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	// menu create;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Switch and exit are in group 1 and help is in group 2. Item ids 1 to 3 must match the
		// cases in onMenuItemSelected.
		menu.add(1, 1, 1, getText(R.string.menu_item_switch)).setIcon(
				R.drawable.menu_switch);
		menu.add(2, 2, 2, getText(R.string.menu_help)).setIcon(
				R.drawable.menu_help);
		menu.add(1, 3, 3, getText(R.string.menu_item_exit)).setIcon(
				R.drawable.menu_quit);

		menu.setGroupVisible(1, true);
		menu.setGroupVisible(2, true);

		super.onCreateOptionsMenu(menu);
		return true;
	}

	// menu selected;
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			/* Switch account */
			Intent intent = new Intent(this, AccountManageActivity.class);
			startActivity(intent);
			break;
		case 2:
			/* Help */
			Intent intent1 = new Intent(this, UserHelpActivity.class);
			startActivity(intent1);
			break;
		case 3:
			/* Exit application */
			exitApp();
			break;

		}

		// Delegates to the superclass after every selection, including ids that have no case
		// above.
		return super.onMenuItemSelected(featureId, item);
	}

}
