/*
 * Hosts a WebView for wap payment whose URL, title, uid and token arrive as intent extras.
 * setupWebView enables JavaScript and zoom, attaches its own view and chrome clients, then loads
 * the URL through loadUrlWithProgress, which first signals progressHandler. openPayList clears the
 * cache, finishes this page and opens PayListV2Activity with the account and name read from the
 * local user database for the stored uid. Back presses walk the WebView history before leaving the
 * page.
 */
package giant.activity.usermanage;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

/**
 * wap支付带有webview
 */
public class AliWapWebActivity extends BaseActivity {

	private static final String TAG = "WebActivity";

	private WebView webView;
	private TextView titleView;
	private TextView closeView;
	private Button actionButton;

	private String userId;
	private String token;
	private View.OnClickListener buttonClickListener = new AliWapWebCloseListener(this);
	/**
	 * Created on first show and reused by later calls.
	 */
	ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_web_ui);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		setupWebView();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_text);
		actionButton = (Button) findViewById(R.id.title_add_btn);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(getText(R.string.ali_wapwebview_btn));

		webView = (WebView) findViewById(R.id.wap_webview);
		webView.setBackgroundColor(0x00000000);
		closeView = (TextView) findViewById(R.id.tv_btn_back);
		closeView.setVisibility(View.GONE);
		actionButton.setOnClickListener(buttonClickListener);
		
		initSkin();
	}

	/**
	 * 绑定webview
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupWebView() {
		// Without a network only a toast is shown; the page still tries to load.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showTextToast(this, R.string.toast_network_not_available);
		}
		Logger.logInfo(TAG, "initial setting");
		// Stays empty when no extras were passed, so an empty URL is then loaded.
		String webUrl = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			webUrl = bundle.getString("url");
			String extraTitle = bundle.getString("extra_title");
			titleView.setText(extraTitle);
			userId = bundle.getString("uid");
			token = bundle.getString("token");
			Logger.logInfo(TAG, "wapPay webview url" + webUrl);
		}

		WebSettings webSetting = webView.getSettings();
		webView.requestFocus();
		// 可用js
		webSetting.setJavaScriptEnabled(true);
		webView.setFocusable(true);
		// 设置 支持缩放
		webSetting.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new AliWapWebViewClient(this));
		webView.setWebChromeClient(new AliWapWebChromeClient(this));
		loadUrlWithProgress(webView, webUrl);
	}

	/*
	 * 加载url地址
	 */
	void loadUrlWithProgress(WebView webView, final String url){
		// progressHandler receives WebViewClient.ERROR_UNKNOWN as its message code before the load
		// begins.
		progressHandler.sendEmptyMessage(WebViewClient.ERROR_UNKNOWN);
		webView.loadUrl(url);
	}

	final void openPayList(){
		// The cache is cleared and this page finished before PayListV2Activity is started.
		clearWebCache();
		Intent intent = new Intent(this, PayListV2Activity.class);
		intent.putExtra("uid", userId);
		UserDao dao = new UserDao(this);
		dao.open();
		// The user row is looked up by the uid extra and the database closed before its fields are
		// read; nick_name is filled from the item's location field.
		UserItem item = dao.queryUser(userId);
		dao.close();
		String account = item.getAccount();
		String name  = item.getLocation();
		intent.putExtra("token", token);
		intent.putExtra("account", account);
		intent.putExtra("nick_name", name);
		startActivity(intent);
	}

	/**
	 * 清除webview缓存并结束页面
	 */
	final void clearWebCache() {
		Logger.logInfo(TAG, "celar webview  cache");
		webView.clearCache(true);
		// Loading empty HTML blanks the page currently shown.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		finish();
	}

	/** 
	 * 显示进度条对话框 
	 */
	public void showLoadingDialog(Context context, int msgId, int totalSize) {
		if (!isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage(context.getText(msgId));
			}
			// The message is set on every call so a reused dialog shows the new text.
			loadingDialog.setMessage(context.getText(msgId));
			loadingDialog.dismiss();
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

		}
	}

	Handler progressHandler = new AliWapWebHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		Logger.logInfo(TAG, "can goback:" + webView.canGoBack());
		// Back first steps through the page history; only when there is none does the activity
		// handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK ) {
			onBackPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
