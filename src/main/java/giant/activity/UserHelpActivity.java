/*
 * Shows a remote help page in a WebView and returns to the fourth tab of MainTabActivity when the
 * user leaves. onCreate binds the views, then initial configures the WebView and starts the first
 * load through loadUrl. Every load posts message -1 to mUihandler, which shows the single shared
 * progress dialog. The chrome client posts 0 when progress reaches 100, which cancels that dialog.
 * The back key first walks the WebView history and opens MainTabActivity only when no history is
 * left.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class UserHelpActivity extends Activity {

	private static final String TAG = "UserHelpActivity";

	private ProgressDialog mProgressDialog = null;

	private TextView mTitleText;

	private WebView mWebView;

	private RelativeLayout mTopLayout;

	private Button mBackButton;

	/**
	 * Both the back button and the whole top bar open MainTabActivity with tab index 3 instead of
	 * finishing this activity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
			case R.id.topLayout:
				Intent intent = new Intent(UserHelpActivity.this,
						MainTabActivity.class);
				intent.putExtra("current_tab_index", 3);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so dialog work requested from WebView
	 * callbacks runs there; -1 shows the dialog, and 0 cancels it unless the activity is
	 * finishing.
	 */
	private Handler mUihandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showProgressDialog(UserHelpActivity.this,
						R.string.progress_dialog_message, R.string.dialog_title);
				break;
			case 0:
				if (mProgressDialog != null && !isFinishing()) {
					mProgressDialog.cancel();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		bindView();
		initial();
		// Registers with the shared activity list only after the views are bound and the first
		// load has started.
		ActivityManager.getInstance().addActivity(this);
	}

	private void bindView() {
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mWebView = (WebView) findViewById(R.id.webview);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initial() {
		mTitleText.setText(getText(R.string.help));
		// A missing network only produces a toast; the page load below is still attempted.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(UserHelpActivity.this,
					R.string.network_not_avaiable);
		}
		GiantLog.d(TAG, "initial setting");
		String url = "http://app.vendor.example/help-client.html";
		WebSettings webSettings = mWebView.getSettings();
		mWebView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
		webSettings.setAppCacheEnabled(true);// 开启H5(APPCache)缓存功能
		mWebView.setFocusable(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(view, url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				GiantLog.d(TAG, "onPagefinished");
				super.onPageFinished(view, url);

			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only the value 100 dismisses the dialog, so intermediate progress such as 40 or
				// 80 leaves it visible.
				if (progress == 100) {
					mUihandler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, progress);
			};
		});
		loadUrl(mWebView, url);
	}

	private void loadUrl(WebView view, String url) {
		mUihandler.sendEmptyMessage(-1);
		view.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history while there is any; for example, after following two
		// links, two presses go back and the third opens MainTabActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.putExtra("current_tab_index", 3);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses one ProgressDialog for the activity and resets its message from the resource on each
	 * call. Dismissing before the isShowing check means a visible dialog is hidden and shown
	 * again, so repeated -1 messages never stack several dialogs. The whole call is skipped while
	 * the activity is finishing, so no window is shown for an activity on its way out.
	 */
	public void showProgressDialog(Context context, int dialogMessageResId,
			int dialogTitleResId) {
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context.getText(dialogMessageResId));
			}
			mProgressDialog.setMessage(context.getText(dialogMessageResId));
			mProgressDialog.dismiss();
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
}
