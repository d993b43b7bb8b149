/*
 * Hosts the main screen as a five-tab TabHost: login, message, account, more and plugin, each tab
 * backed by its own activity intent. A custom bottom bar of radio buttons and layouts all share
 * one click listener. onCreate builds the views and intents and adds the tabs. restoreState then
 * picks the starting tab, registers a receiver for new-message broadcasts and reads the saved
 * account from default preferences; when an account is present it queries messages, with results
 * delivered to syncHandler. The back key is always consumed, and the app exits only on a second
 * press within two seconds.
 */
package giant.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.Window;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.account.MessageHelper;
import giant.activity.login.LoginTabActivity;
import giant.activity.login.Refreshable;
import giant.activity.more.MoreActivity;
import giant.activity.plugin.PluginActivity;
import giant.activity.privilege.PrivilegeActivity;
import giant.activity.usermanage.UserCenterGammActivity;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.assistant.model.LotteryItem;
import giant.jerryc.R;
import giant.view.RemoteImageView;

public class MainTabActivity extends TabActivity implements Refreshable {
	ImageView logoView;

	TabHost tabHost;

	private Intent loginTabIntent;

	private Intent accountTabIntent;

	private Intent moreTabIntent;

	private Intent messageTabIntent;

	private Intent pluginTabIntent;

	RadioButton messageRadio;

	RadioButton loginRadio;

	RadioButton accountRadio;

	RadioButton pluginRadio;

	RadioButton moreRadio;

	private LinearLayout loginLayout;

	private LinearLayout messageLayout;

	private LinearLayout accountLayout;

	private LinearLayout moreLayout;

	private LinearLayout pluginLayout;

	LinearLayout bottomBar;

	TextView loginLabel;

	TextView messageLabel;

	TextView accountLabel;

	TextView moreLabel;

	TextView pluginLabel;

	private String accountUid;

	private String accountToken;

	private ImageView closeButton;

	private RemoteImageView avatarImage;

	String nickName;

	String accountAvatarUrl;

	String accountType;

	PopupWindow accountPopup;

	/**
	 * Both label colours are loaded in restoreState; only the initial login-label highlight there
	 * uses the selected colour.
	 */
	int normalTextColor;

	int selectedTextColor;

	private String udid;
	SharedPreferences preferences;

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast rather than exiting.
	 */
	private long touchTime = 0L;

	LotteryItem userInfo;

	Handler messageHandler = new MainTabHandler(this);

	private View.OnClickListener closeClickListener = new PopupDismissListener(
			this);

	private View.OnClickListener avatarClickListener = new StartAdClickListener(
			this);

	private Handler syncHandler = new MainTabMessageHandler(this);

	private View.OnClickListener tabClickListener = new MainTabClickListener(
			this);

	private BroadcastReceiver newMessageReceiver = new NewMessageReceiver(
			this);

	/**
	 * Builds a tab whose indicator uses the string resource as its label and the drawable as its
	 * icon, and whose content is the given activity intent.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int labelId, int iconId,
			Intent content) {
		return tabHost.newTabSpec(tag)
				.setIndicator(getString(labelId), getResources().getDrawable(iconId))
		      .setContent(content);
	}

	/**
	 * Must run after setupTabs, because setCurrentTab needs the tabs to exist, and after
	 * initViews, because loginRadio and loginLabel are used here.
	 */
	private void restoreState() {
		registerMessageReceiver();
		normalTextColor = getResources().getColor(R.color.normal_text_color);
		selectedTextColor = getResources().getColor(R.color.selected_text_color);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Logger.logInfo("+++++++++++++++++++++MainTabActivity", "current tab index:");
			// getInt returns 0 when the key is absent, so extras without "current_tab_index" open
			// the first tab. Unlike the no-extras branch, this path neither checks loginRadio nor
			// colours its label.
			tabHost.setCurrentTab(extras.getInt("current_tab_index"));
			com.renritec.nocard.Logger.getInstance().log("+++++ (Const.Extra.EXTRA_PARAE_CURRENT_TAB_INDEX)++++++++++++" + extras.getInt("current_tab_index"));
		} else {
			tabHost.setCurrentTab(0);
			loginRadio.setChecked(true);
			loginLabel.setTextColor(selectedTextColor);
		}
		// Only when the tab just selected is the login tab is this activity set as its account
		// change listener; starting on another tab leaves refresh unwired.
		if (getLocalActivityManager().getCurrentActivity() instanceof LoginTabActivity) {
			((LoginTabActivity) getLocalActivityManager().getCurrentActivity()).setAccountChangeListener(this);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		accountUid = preferences.getString("default_account_uid", "");
		accountToken = preferences.getString("default_account_token", "");
		udid = preferences.getString("udid", "");
		// Queries messages only when both uid and token are stored; any exception is printed and
		// startup continues.
		if( !TextUtils.isEmpty(accountUid ) && !TextUtils.isEmpty(accountToken)) {
			try {
				MessageHelper.queryMessages(this, accountUid, accountToken, syncHandler);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A non-zero stored bound-account count triggers checkBoundAccounts.
		if (preferences.getInt("bind_account_current_size", 0) != 0) {
			checkBoundAccounts();
		}
	}

	private void setupTabs() {
		
		tabHost = getTabHost();
		
		// The local variable refers to the same TabHost as the field, which was just assigned.
		TabHost tabHost = this.tabHost;

		tabHost.addTab(createTabSpec("LOGIN_TAB",
				R.string.tab_menu_login_manage, R.drawable.account_login_manage_icon,
				loginTabIntent));
		tabHost.addTab(createTabSpec("MESSAGE_TAB",
				R.string.register_email_warn_recommend, R.drawable.message_icon,
				messageTabIntent));
		tabHost.addTab(createTabSpec("ACCOUNT_TAB", R.string.who, R.drawable.gamm_user,
				accountTabIntent));
		tabHost.addTab(createTabSpec("MORE_TAB",
				R.string.general_setting, R.drawable.others_info_icon, moreTabIntent));
		
		tabHost.addTab(createTabSpec("PLUGIN_TAB",
				R.string.to_plugin, R.drawable.plugin_icon, pluginTabIntent));
	}

	/**
	 * Registered once from restoreState and unregistered in onDestroy, so each create has exactly
	 * one matching unregister.
	 */
	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter("action_new_message");
		registerReceiver(newMessageReceiver, filter);
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(newMessageReceiver);
	}

	private void handleBackPress() {
		
		long currentTime = System.currentTimeMillis();

		// Example: a first press at 10000 ms gives 10000 - 0 > 2000, so the toast is shown and
		// touchTime becomes 10000. A second press at 11500 gives 1500, so the app exits. A press
		// at 12500 instead gives 2500, which shows the toast again.
		if (currentTime - touchTime > 2000L) {
			ToastUtils.show(this, "再按一次  退出蓝鲸助理");
			touchTime = System.currentTimeMillis();
		} else {
			GammApplication.getInstance().exit(this);
		}
	}

	public void initViews() {
		logoView = (ImageView) findViewById(R.id.account_logo);
		loginLabel = (TextView) findViewById(R.id.login_label);
		messageLabel = (TextView) findViewById(R.id.message_label);
		accountLabel = (TextView) findViewById(R.id.account_label);
		moreLabel = (TextView) findViewById(R.id.more_label);
		pluginLabel = (TextView) findViewById(R.id.plugin_label);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		loginRadio = (RadioButton) findViewById(R.id.login_tab);
		loginRadio.setOnClickListener(tabClickListener);
		messageRadio = (RadioButton) findViewById(R.id.message_tab);
		messageRadio.setOnClickListener(tabClickListener);
		accountRadio = (RadioButton) findViewById(R.id.account_tab);
		accountRadio.setOnClickListener(tabClickListener);
		moreRadio = (RadioButton) findViewById(R.id.more_tab);
		moreRadio.setOnClickListener(tabClickListener);
		pluginRadio = (RadioButton) findViewById(R.id.plugin_tab);
		pluginRadio.setOnClickListener(tabClickListener);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		messageLayout = (LinearLayout) findViewById(R.id.message_layout);
		accountLayout = (LinearLayout) findViewById(R.id.account_layout);
		moreLayout = (LinearLayout) findViewById(R.id.more_layout);
		pluginLayout = (LinearLayout) findViewById(R.id.plugin_layout);
	}

	/**
	 * Sizes the popup to full width (-1 is MATCH_PARENT) and to the display height minus the top
	 * of the visible frame. For example, a 1920 px display with rect.top of 75 gives a height of
	 * 1845. Showing is done by ShowPopupRunnable, posted 100 ms later. The avatar image is loaded
	 * only when accountAvatarUrl is non-empty.
	 */
	public void initPopup() {
		accountPopup = new PopupWindow(this);
		accountPopup.setFocusable(false);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.account_icon_layout, null);
		avatarImage = (RemoteImageView) layout.findViewById(R.id.avatar_image);
		closeButton = (ImageView) layout.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(closeClickListener);
		avatarImage.setOnClickListener(avatarClickListener);
		if (accountAvatarUrl != null && accountAvatarUrl.length() > 0) {
			avatarImage.setDefaultImage(R.drawable.bg);
			avatarImage.setImageUrl(accountAvatarUrl);
			avatarImage.setCircleMode(false);
		}
		accountPopup.setContentView(layout);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		ColorDrawable drawable = new ColorDrawable(0);
		accountPopup.setBackgroundDrawable(drawable);
		accountPopup.setOutsideTouchable(false);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Rect rect = new Rect();
		View v = getWindow().getDecorView();
		v.getWindowVisibleDisplayFrame(rect);
		int h = height - rect.top;
		accountPopup.setWidth(-1);
		accountPopup.setHeight(h);
		Handler h1 = new Handler();
		h1.postDelayed(new ShowPopupRunnable(this, layout), 100L);
	}

	/**
	 * Loads the ad list and passes the result to StartupAdDataListener.
	 */
	public void checkBoundAccounts() {
		AssistantApi.loadAdList(this, new StartupAdDataListener(this));
	}

	@Override
	public void refresh() {
		// Called back by the login tab once this activity is registered as its listener; it
		// re-enables the message tab button.
		messageRadio.setEnabled(true);
		Logger.logInfo("+++++++++++++++++++++MainTabActivity", "call back successed");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key events are consumed on both down and up. Only the first down event counts, so
		// holding the key, which produces repeat events, never counts as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				handleBackPress();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_content);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		loginTabIntent = new Intent(this, LoginTabActivity.class);
		accountTabIntent = new Intent(this, UserCenterGammActivity.class);
		messageTabIntent = new Intent(this, PrivilegeActivity.class);
		pluginTabIntent = new Intent(this, PluginActivity.class);
		moreTabIntent = new Intent(this, MoreActivity.class);
		loginLayout.setOnClickListener(tabClickListener);
		messageLayout.setOnClickListener(tabClickListener);
		accountLayout.setOnClickListener(tabClickListener);
		moreLayout.setOnClickListener(tabClickListener);
		pluginLayout.setOnClickListener(tabClickListener);
		// setupTabs reads the tab intents, so it must run after they are created above.
		setupTabs();
		restoreState();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterMessageReceiver();
	}

}
