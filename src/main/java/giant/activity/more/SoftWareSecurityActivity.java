/*
 * Menu of software-security actions in which each public click method either opens a screen (app
 * lock, help, serial number) or starts an update check. The update path shows a progress dialog
 * and hands the update manager a handler built at construction.
 */
package giant.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.lockpattern.lock.LockMainActivity;
import giant.update.UpdateManager;

public class SoftWareSecurityActivity extends BaseActivity {

	private TextView labelText, titleView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_security_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void lockAppClick(View view) {
		Intent lockApp = new Intent(this, LockMainActivity.class);
		startActivity(lockApp);
	}

	public void helpClick(View view) {
		Intent help = new Intent(this, UserHelpActivity.class);
		startActivity(help);
	}

	public void serialNumberClick(View view) {
		Intent serialNumber = new Intent(this, ViewSnActivity.class);
		startActivity(serialNumber);
	}

	public void updateAppClick(View view) {
		UpdateManager updateManager = new UpdateManager(SoftWareSecurityActivity.this,
				handler);
		// The dialog is shown before checkForUpdate, so it is up while the check runs.
		progressDialog = showProgressDialog(
				SoftWareSecurityActivity.this, null,
				SoftWareSecurityActivity.this.getText(R.string.loading).toString());

		updateManager.checkForUpdate();
		/** 更新统计 */
		MobclickAgent.onEvent(SoftWareSecurityActivity.this, "app_update");
	}

	/**
	 * Created at construction, before initViews attaches it to the title back view.
	 */
	private View.OnClickListener clickListener = new SoftWareSecurityCloseListener(
			this);

	public void initViews() {
		titleView = (TextView) findViewById(R.id.title_back);
		titleView.setVisibility(View.VISIBLE);
		labelText = (TextView) findViewById(R.id.title_label);
		labelText.setText("软件安全");
		titleView.setOnClickListener(clickListener);
		initSkin();
	}

	/**
	 * Field initializers run at construction, before any click, so handler is already set when
	 * updateAppClick passes it on.
	 */
	private Handler handler = new SoftWareSecurityHandler(this);
}
