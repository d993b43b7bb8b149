/*
 * Shows a payment page in a WebView, using the URL, title, uid and token passed in the launching
 * intent's extras. Every navigation goes through loadUrl, which asks mUihandler to show a progress
 * dialog; the chrome client asks it to cancel the dialog when loading reaches 100 percent. A link
 * with scheme "gamm" and the matching host, or a tap on the close button, calls toHomeIntent. That
 * clears the WebView, finishes this activity and opens PayActivity with the user's account and
 * nickname, read from UserDBT by uid. The back key steps through the WebView history before
 * leaving.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.db.UserDBT;
import giant.model.UserItem;

public class AliWapWebActivity extends Activity {
	private WebView mWebView;
	private static final String TAG = "WebActivity";
	private TextView mTitleText;
	private Button mBackButton;
	private Button mEditButton;
	private ProgressDialog mProgressDialog;
	
	private String mUid;
	private String mToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		ActivityManager.getInstance().addActivity(this);
		bindView();
		initial();
	}
	
	private void bindView(){
		mTitleText = (TextView)findViewById(R.id.topTitle);
		mEditButton = (Button)findViewById(R.id.editButton);
		// The edit button is relabelled as a close button, and it is the only button given the
		// click listener.
		mEditButton.setVisibility(View.VISIBLE);
		
		mEditButton.setText(getText(R.string.close_button_text));
		mWebView = (WebView) this.findViewById(R.id.webview);
		mBackButton=(Button)findViewById(R.id.backButton);
		mBackButton.setVisibility(View.GONE);
		mEditButton.setOnClickListener(onClickListener);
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
	
	private void initial(){
		// A missing network only shows a toast, and the page load below still goes ahead.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
		}
		GiantLog.d(TAG, "initial setting");
		Bundle  bundle=null;
		String url="";
		// Without extras, the URL stays empty and mUid and mToken stay null.
		if((bundle=this.getIntent().getExtras())!=null){
			url=bundle.getString("url");
			String title=bundle.getString("extra_title");
			mTitleText.setText(title);
			mUid = bundle.getString("uid");
			mToken = bundle.getString("token");
			GiantLog.d(TAG, "wapPay webview url"+url);
		}
		WebSettings webSettings = mWebView.getSettings();
		mWebView.requestFocus();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setFocusable(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Both the app cache and the HTTP cache are turned off, so each load is fetched from the
		// network.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false); 
		webSettings.setBuiltInZoomControls(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				GiantLog.d(TAG, "shouldOverrideUrlLoading"+url);
				int start = url.indexOf("://");
				String schema = start < 0 ? "" : url.substring(0,start);
				GiantLog.d(TAG, "schema"+schema);
				String host = Uri.parse(url).getHost();
				GiantLog.d(TAG, "host:"+host);
				// Because of the short-circuit, host is only compared when the scheme is "gamm".
				if (schema.equals("gamm")&&host.equals("webalipay.vendor.example")) {
					toHomeIntent();
				} else {
					loadUrl(view, url);
				}
				// Returning true means the WebView does not load the URL itself, so every
				// navigation goes through loadUrl and shows the dialog.
				return true; 
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				GiantLog.d(TAG, "onPagefinished"+url);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				GiantLog.d(TAG, "onPageStarted"+url);
			}	 
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Message 0 cancels the dialog that message -1 showed when the load began.
				if(newProgress==100){
					mUihandler.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		loadUrl(mWebView,url);
	}
	
	/**
	 * A no-argument Handler uses the looper of the thread that builds the activity, so the dialog
	 * is handled on that thread; -1 shows the dialog and 0 cancels it.
	 */
	private Handler mUihandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -1:
					showProgressDialog(AliWapWebActivity.this, R.string.progress_dialog_message, R.string.dialog_title);
				break;
			case 0:
				if(mProgressDialog!=null){
					mProgressDialog.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * webview中特殊url，直接跳转至sdk首页
	 * 
	 */
	private void toHomeIntent() {
		// clearCache calls finish(), but the rest of this method still runs and starts
		// PayActivity.
		clearCache();
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("uid", mUid);
		UserDBT userDBT = new UserDBT(this);
		// The database is opened for this single lookup only and is closed before the user fields
		// are read.
		userDBT.open();
		UserItem userItem = userDBT.queryUserByUUID(mUid);
		userDBT.close();
		String account = userItem.getAccount();
		String nickName = userItem.getNickName();
		intent.putExtra("token", mToken);
		intent.putExtra("account", account);
		intent.putExtra("nick_name", nickName);
		startActivity(intent);
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.backButton) {
				onBackPressed();
			} else if (id == R.id.editButton) {
				toHomeIntent();
			}
		}
	};
	
	private void loadUrl(final WebView view,final String url){
		mUihandler.sendEmptyMessage(-1);
		view.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GiantLog.d(TAG, "can goback:"+mWebView.canGoBack());
		boolean keyHandled = false;
		// Back goes one page back in the WebView while there is history; after that it leaves
		// through onBackPressed, and other keys fall through to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){ 
			mWebView.goBack(); 
			keyHandled = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			keyHandled = true;
		}
		if(!keyHandled) {
			keyHandled = super.onKeyDown(keyCode, event);
		}
		return keyHandled;
	}
	
	public void showProgressDialog(Context context,int showHit,int title) {
		// Does nothing once the activity is finishing. One dialog is created on first use and
		// reused afterwards.
		if(!this.isFinishing()){
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context.getText(showHit));
			}
			
			mProgressDialog.setMessage(context.getText(showHit));
			// The dialog is dismissed and then shown, so a dialog already on screen is shown again
			// with the new message.
			mProgressDialog.dismiss();
			
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
	
	/**
	 * 清除webview本地数据缓存
	 * 
	 */
	private void clearCache() {
		GiantLog.d(TAG, "celar webview  cache");
		// Passing true also deletes the cached files on disk; the blank page then replaces the
		// shown content before the activity finishes.
		mWebView.clearCache(true);
		mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		finish();
	}
}
