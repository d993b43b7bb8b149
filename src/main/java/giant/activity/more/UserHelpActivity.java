/*
 * Shows a remote help page in a WebView. onCreate sets up the views and configures the WebView
 * with JavaScript, caching, zoom and its own clients, and loadPage then posts -1 to the handler
 * and loads the page. Back first steps through the WebView history and otherwise opens the main
 * tab screen; showLoading keeps a single progress dialog, which onDestroy dismisses.
 */
package giant.activity.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.activity.MainTabActivity;

public class UserHelpActivity extends BaseActivity {

	private TextView titleText, backButton;
	private WebView webView;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_help_layout);
		initViews();
		setupWebView();
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the activity still exists.
		dismissProgressDialog(progressDialog);
		super.onDestroy();
	}

	private TextView.OnClickListener backClickListener = new UserHelpCloseListener(this);

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		webView = (WebView) findViewById(R.id.help_web_view);
		backButton = (TextView) findViewById(R.id.close_button);
		backButton.setOnClickListener(backClickListener);
		initSkin();
	}

	private void setupWebView() {
		titleText.setText(getText(R.string.more_help_label));

		// When offline, only a toast warns the user; the page load is still attempted.
		if (!NetworkUtil.isNetworkConnecting(UserHelpActivity.this)) {
			ToastUtils.showTextToast(UserHelpActivity.this, R.string.settings_net_error);
		}

		Logger.logInfo("UserHelpActivity", "initial setting");
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus();

		// 通过javascript与js交互
		webSettings.setJavaScriptEnabled(true);
		// 缓存设置
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启缓存
		webSettings.setAppCacheEnabled(true);

		webView.setFocusable(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new UserHelpWebViewClient(this));
		webView.setWebChromeClient(new UserHelpChromeClient(this));
		loadPage(webView, "http://app.example/help-client.html");
	}

	/**
	 * Built at construction, so loadPage can post to it from onCreate.
	 */
	Handler handler = new UserHelpHandler(this);

	private void loadPage(WebView webView, String value) {
		// On the main thread the -1 message is only queued, so the handler receives it after
		// loadUrl has been called.
		handler.sendEmptyMessage(-1);
		webView.loadUrl(value);
	}

	/**
	 * Static entry point that lets other classes in the package load a page through the private
	 * loadPage.
	 */
	static void loadPageOf(UserHelpActivity activity, WebView webView, String value) {
		activity.loadPage(webView, value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("current_tab_index", 3);
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void showLoading(Context mContext, int key, int flags) {
		// Skips the dialog when the activity is finishing, since showing a window then can fail.
		if ((!isFinishing())) {
			if (null == progressDialog) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(mContext.getText(key));
			}
			progressDialog.setMessage(mContext.getText(key));
			// Dismissing and then showing re-displays the single dialog with the updated message.
			progressDialog.dismiss();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

}
