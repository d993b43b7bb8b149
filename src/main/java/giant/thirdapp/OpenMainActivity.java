/*
 * Hosts the account-selection fragment under a single tab. onCreate adds MyAccountFragment to the
 * account_content container, registers with ActivityManager, builds the tab indicator, sets up the
 * TabHost and attaches TabChangeListener. The tab views are found before setupTabs, which uses
 * tabHost, tabWidget and accountTab.
 */
package giant.thirdapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.DisplayUtil;

/**
 * 通行证模式下三方应用账户选择主界面.
 */

public class OpenMainActivity extends FragmentActivity {

	private TabHost tabHost;
	private TabWidget tabWidget;
	LinearLayout accountTab;
	LinearLayout pointPayTab;
	private View.OnClickListener tabClickListener = new BackClickListener(this);

	private LinearLayout createTabView(int drawable, int stringResId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.third_app_tab, tabWidget, false);
		TextView tabTextView = (TextView) view.findViewById(R.id.account_tab);
		tabTextView.setText(stringResId);
		return view;
	}

	private TabHost.TabSpec createTabSpec(String tag, LinearLayout view, int contentId) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(view);
		tabSpec.setContent(contentId);
		return tabSpec;
	}

	void highlightTab(LinearLayout tabView, int bgResId, int textColor) {
		// The highlight is drawn as the background of the whole tab widget, while only the given
		// tab's text color changes.
		this.tabWidget.setBackgroundResource(bgResId);
		((TextView) tabView.findViewById(R.id.account_tab)).setTextColor(textColor);
	}

	private void findTabViews() {
		this.tabHost = ((TabHost) findViewById(android.R.id.tabhost));
		this.tabWidget = ((TabWidget) findViewById(android.R.id.tabs));

		accountTab = createTabView(R.drawable.ic_tab_account, R.string.tab_account);
	}

	private void setupTabs() {
		// setup() is required before addTab when the TabHost comes from a layout rather than a
		// TabActivity.
		this.tabHost.setup();
		TabHost.TabSpec tab1 = createTabSpec("tab_account", accountTab, R.id.account_content);

		this.tabHost.addTab(tab1);
		int count = this.tabWidget.getChildCount();
		// Each tab gets an equal share of the screen width; with the one tab here, a 1080-pixel
		// screen gives it all 1080 pixels.
		int width = DisplayUtil.getScreenWidth(this) / count;
		for (int i = 0; i < count; i++) {
			View child = this.tabWidget.getChildAt(i);
			child.getLayoutParams().width = width;
		}
		highlightTab(accountTab, R.drawable.bg_tab_host_left, getResources()
				.getColor(R.color.tab_text_light));

	}

	private void setTabListener() {
		this.tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}
	
	/**
	 * 退出sdk并关闭第三应用.
	 */
	private void exitApp() {
		// Finishes all activities registered with ActivityManager, which includes this one after
		// onCreate.
		ActivityManager.getInstance().finishAll();
	}


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    exitApp();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main_open);
	    getSupportFragmentManager().beginTransaction().add(R.id.account_content, new MyAccountFragment()).commit();
	    ActivityManager.getInstance().addActivity(this);
	    findTabViews();
	    setupTabs();
	    setTabListener();
	}


}
