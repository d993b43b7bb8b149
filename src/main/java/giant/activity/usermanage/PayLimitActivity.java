/*
 * Shows a web page inside a window that is 90% of the screen height and the full screen width,
 * with no background dim. The page address comes from the "url" intent extra. onCreate sizes the
 * window first, then initViews binds the web view and back button, and then initWebView configures
 * the view and starts loading through loadPage. The hardware back key steps back through web
 * history and closes the screen only when there is no history left. The Umeng analytics session is
 * paused and resumed together with the activity.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;

public class PayLimitActivity extends BaseActivity {

	/**
	 * Assigned in initViews; onKeyDown dereferences it, so key handling depends on onCreate having
	 * already run initViews.
	 */
	private WebView webView;
	private ImageView backButton;
	/**
	 * Created lazily by the first showProgressDialog call and reused afterwards; later calls
	 * change only its message.
	 */
	ProgressDialog progressDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The canGoBack test must come first. Example: with page B opened from page A, back
		// returns to A; on A, onBackPressed closes the screen. Returning true in either branch
		// consumes the key, so super never sees a back press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Built at construction with this activity; loadPage posts to it before every load.
	 */
	Handler handler = new PayLimitHandler(this);

	/**
	 * 页面加载
	 * 
	 * @param url
	 *            target
	 */
	void loadPage(WebView webView, String url) {
		// The empty message with what -1 is queued before the load starts and is delivered later
		// through the handler's queue, not during this call.
		handler.sendEmptyMessage(-1);
		webView.loadUrl(url);
	}

	/**
	 * initial views
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.browser_web);
		backButton = (ImageView) findViewById(R.id.back_btn);

		backButton.setOnClickListener(new PayLimitCloseListener(this));
	}

	/**
	 * 初始化WebView属性
	 */
	private void initWebView() {
		// Offline only produces a toast; setup and loading still continue.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_enable);
		}
		Logger.logInfo("UserHelpActivity", "initial setting");
		Bundle bundle = getIntent().getExtras();
		// url stays "" only when the intent has no extras at all. A bundle that lacks the "url"
		// key makes getString return null.
		String url = "";

		if (bundle != null) {
			url = bundle.getString("url");
		}
		

		// webSettings
		WebSettings webSettings = webView.getSettings();
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// The view client and the chrome client each receive this activity, so they can reach its
		// handler and dialog.
		webView.setWebViewClient(new PayLimitWebViewClient(this));
		webView.setWebChromeClient(new PayLimitChromeClient(this));

		loadPage(webView, url);
	}

	
	/**
	 * show progress dialog
	 * 
	 * @param context
	 * @param resId
	 */
	public void showProgressDialog(Context context, int resId, int type) {
		// Nothing happens while finishing, so no dialog is attached to a closing window. Calling
		// dismiss just before the isShowing check means show runs on every call, which redisplays
		// the dialog with the new message.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getText(resId));
			}
			progressDialog.setMessage(context.getText(resId));
			progressDialog.dismiss();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit);

		// Registers the screen in the shared ActivityManager list.
		ActivityManager.getInstance().addActivity(this);
		// 获取屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕显示长宽（分辨率）
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 获得当前activity的所有属性，即完整的android应用程序窗口
		params.height = (int) (height * 0.9); // 设置当前窗口的Activity的高度
		params.width = (int) (width * 1.0); // 设置当前窗口的Activity的宽度
		params.alpha = 1.0f; // 设置当前窗口的透明度
		// With alpha 1 the window is fully opaque, and with dimAmount 0 whatever lies behind it is
		// not darkened.
		params.dimAmount = 0.0f; // 设置窗口的背景，0.0完全透明，1.0完全不透明
		getWindow().setAttributes(params); // 将该属性设置给当前窗口的Activity
		getWindow().setGravity(Gravity.CENTER);
		// initViews must run before initWebView, because initWebView uses webView.
		initViews();
		initWebView();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//stop the umeng session
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//start the umeng session
		MobclickAgent.onResume(this);
	}
}
