/*
 * Shows one page, given by the intent extras, inside a WebView. The extras carry the url and
 * title, and optionally a uid, a token and a wap-pay flag. WebPageClient and WebProgressClient
 * receive the WebView callbacks, and WebActivityHandler receives a message before each load. The
 * back key walks the WebView history before leaving the screen. openPayList opens the pay list for
 * the uid and token that came with the intent.
 */
package giant.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.activity.usermanage.PayListV2Activity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

public class WebActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout backLayout;
	private TextView backText;
	private TextView titleText;
	private Button wapPayButton;
	private String uid;
	private String token;

	private View.OnClickListener clickListener = new WebBackClickListener(this);

	Handler handler = new WebActivityHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_layout);

		ActivityManager.getInstance().addActivity(this);
		initViews();
		initWebView();
	}

	/**
	 * Sends an empty message with what -1 to WebActivityHandler just before starting the load.
	 */
	final void loadUrlWithProgress(WebView wv, String url) {
		handler.sendEmptyMessage(-1);
		wv.loadUrl(url);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.verify_user_tip_tv);
		wapPayButton = (Button) findViewById(R.id.btn_pay);
		webView = (WebView) findViewById(R.id.webview);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backText = (TextView) findViewById(R.id.forget_view);
		backLayout.setOnClickListener(clickListener);
		backText.setOnClickListener(clickListener);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// When offline, only a toast is shown; the load below still runs.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showToast(this, R.string.connetion_failed);
		}
		String url = "";
		Logger.logInfo("WebActivity", "initial setting");
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, url stays "" and is still passed to loadUrl.
		if (bundle != null) {
			url = bundle.getString("url");
			String title = bundle.getString("extra_title");
			boolean isWapPay = bundle.getBoolean("wap_pay");
			titleText.setText(title);
			uid = bundle.getString("uid");
			token = bundle.getString("token");
			// The pay button is reused as an icon-only refresh button, but only when wap_pay is
			// true. Otherwise it keeps its layout visibility.
			if (isWapPay) {
				wapPayButton.setVisibility(View.VISIBLE);
				wapPayButton
						.setBackgroundResource(R.drawable.refresh_btn_selector);
				wapPayButton.setText(null);
				wapPayButton.setOnClickListener(new WebRefreshClickListener(
						this));
			}
		}
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus();

		webSettings.setJavaScriptEnabled(true);
		webView.setFocusable(true);

		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen. Built-in zoom lets the user scale it back up.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		loadUrlWithProgress(webView, url);

	}

	final void openPayList() {
		Intent intent = new Intent(this, PayListV2Activity.class);
		intent.putExtra("uid", uid);
		// uid must name a stored user, because the query result is dereferenced directly and a
		// missing row throws. The user's location field is sent as the nick name.
		UserDao userDao = new UserDao(this);
		userDao.open();
		UserItem item = userDao.queryUser(uid);
		userDao.close();
		String account = item.getAccount();
		String nick_name = item.getLocation();
		intent.putExtra("token", token);
		intent.putExtra("account", account);
		intent.putExtra("nick_name", nick_name);
		startActivity(intent);
	}

	ProgressDialog progressDialog;

	public void showProgress(Context context, int progressTip,
			int progressTitile) {
		// A dialog should not be attached to a finishing activity, so the call does nothing then.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getText(progressTip));
		}

		// One dialog is reused: its message is updated, and it is dismissed and shown again.
		progressDialog.setMessage(context.getText(progressTip));
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.logInfo("WebActivity", "can goback:" + webView.canGoBack());
		// Back first pops the WebView's own history; only when none is left does the activity go
		// back. Other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

}
