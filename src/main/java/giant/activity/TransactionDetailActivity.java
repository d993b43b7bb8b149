/*
 * Shows a list of the user's consumption transactions fetched from a server, with pull-to-refresh,
 * load-more and tap-to-retry controls. onCreate binds the views and then calls initData, which
 * prepares key material in initEncryption, reads uid and token from the intent extras and issues
 * the first request. loadTransactions encrypts the token with the cipher service and the uid with
 * DES, then posts both; the reply goes to a TransactionListCallback built with this activity and
 * the load state. Key and IV are cached in the AppData singleton, and initEncryption must set
 * encryptor before any request runs. completeRefresh stops the list indicators and saves the
 * refresh time in default SharedPreferences.
 */
package giant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.LoadState;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.account.AppData;
import giant.application.GammApplication;
import giant.utils.TimeUtils;
import giant.view.pulllistview.XListView;
import giant.view.pulllistview.XListViewListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registered as the list's listener in bindViews, so pull gestures call onRefresh and onLoadMore.
 */
public class TransactionDetailActivity extends BaseActivity implements XListViewListener {

	/**
	 * Created empty in initData; appendRecords adds each page's maps here in arrival order.
	 */
	List records;

	List<Map> items;
	/**
	 * 列表视图
	 */
	XListView listView;

	/**
	 * 当前请求的页码
	 */
	int pageNumber = 1;

	/**
	 * 跳过记录数，即当前获取第一条记录的偏移位置
	 */
	int offset = 0;

	/**
	 * 数据展示适配器
	 */
	private TransactionAdapter adapter;

	/**
	 * Created on the first showProgressDialog call and reused afterward; it is null until then.
	 */
	ProgressDialog progressDialog;

	/**
	 * 数据不存在时展示标签
	 */
	TextView emptyText;

	/**
	 * Both this and token stay null when the launching intent has no extras.
	 */
	private String uid;

	private String token;

	/**
	 * Set by initEncryption and shared through AppData, so the public key file is read only while
	 * AppData holds no key.
	 */
	private KeyRef cipherKey;
	private CipherService encryptor;
	/**
	 * 底部视图
	 */
	private View footerView;

	private View headerView;

	Handler handler = new TransactionHandler(this);

	private int index = 0;

	/**
	 * Holds last_refresh_time, which initData reads and completeRefresh writes.
	 */
	private SharedPreferences preferences;

	private TextView headerText;
	private RelativeLayout refreshLayout;
	private TextView refreshButton;

	/**
	 * The layout must be set before bindViews can find views, and bindViews must run before
	 * initData, which uses headerText and listView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_detail);
		bindViews();
		ActivityManager.getInstance().addActivity(this);
		initData();
	}

	private void bindViews() {
		emptyText = (TextView) findViewById(R.id.noData);
		listView = (XListView) findViewById(R.id.transaction_list);
		headerText = (TextView)findViewById(R.id.title_name);
		refreshLayout = (RelativeLayout)findViewById(R.id.celi_indicator_refresh);
		refreshButton = (TextView)findViewById(R.id.refresh);
		// clickListener is a field initializer, so it is already assigned when onCreate runs.
		refreshButton.setOnClickListener(clickListener);
		refreshLayout.setOnClickListener(clickListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	private void initData() {
		headerText.setText(R.string.transaction_detail);
		items = new ArrayList();
		records = new ArrayList();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// On first launch no time is stored, so the list shows an empty refresh time.
		listView.setRefreshTime(preferences.getString("last_refresh_time", ""));
		// A key setup failure is only printed and loading still proceeds.
		try {
			initEncryption();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			token = bundle.getString("token");
		}
		// If the first load throws, the dialog is dismissed and the empty-data label is shown.
		try {
			loadTransactions(LoadState.INIT);
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog(progressDialog);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	final void initAdapter() {
		adapter = new TransactionAdapter(this, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadTransactions(LoadState loadState) {
		// When offline, the user sees a toast and the footer is removed if present; no dialog is
		// shown and no request is sent.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showToast(this, R.string.net_work_exception_prompt);
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
			}
			if (headerView != null) {
				listView.removeHeaderView(headerView);
			}
			return;
		}
		// Only INIT shows a dialog; refresh and load-more rely on the list's own indicators.
		switch (loadState) {
		case INIT:
			// 显示对话框
			showProgressDialog(this, R.string.loading);
			break;
		case REFERSH:
			break;
		case LOAD_MORE:
			break;
		}

		// The timestamp is appended as text; for uid 42 and timestamp 1700, uidStr is "421700".
		long timestamp = TimeUtils.getTimestamp();
		// uid 与 token 均附加时间戳
		String uidStr = uid + timestamp;
		String str = token + timestamp;
		// token 加密后以 base64 编码传输
		byte[] tr = encryptor.encrypt(str.getBytes(), cipherKey);
		String base64Token = Base64Util.encode(tr);
		// The DES key is the first 24 characters of DesCipher.md5(token), and the IV is the crypt
		// key that initEncryption stored in AppData.
		String desKey = DesCipher.md5(token).substring(0, 24);
		DesCipher2 des = DesCipher2.getInstance();
		des.setKey(des.buildKey(desKey));
		des.setIv(AppData.getInstance().getCryptKey());
		String desUid = des.encrypt(uidStr);
		Logger.logInfo(TransactionDetailActivity.class.getSimpleName(), "desUid" + desUid);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		params.add(new BasicNameValuePair("uid", desUid));
		params.add(new BasicNameValuePair("tokenring", base64Token));
		params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
		// Only LOAD_MORE adds paging fields, sending the current offset with pc set to 1; INIT and
		// REFERSH send none.
		switch (loadState) {
		case INIT:
			break;
		case REFERSH:
			break;
		case LOAD_MORE:
			params.add(new BasicNameValuePair("offset", offset + ""));
			params.add(new BasicNameValuePair("pc", "1"));
			break;
		}
		// The post is asynchronous, and the callback receives loadState so it can tell the three
		// request kinds apart.
		AsyncHttp.post("http://api.example/pay/my/consume", params,
				new TransactionListCallback(TransactionDetailActivity.this, loadState));
	}

	/**
	 * 将获取的分页数据添加到现成的数据集合后面
	 * 
	 * @param pageTransactions
	 */
	void appendRecords(List pageTransactions) {
		// Every element must be a Map, or the cast throws a ClassCastException partway through,
		// leaving the earlier elements already added.
		for (Map m : (List<Map>) pageTransactions) {
			records.add(m);
		}
	}

	/**
	 * 完成刷新工作，更新数据和界面
	 */
	final void completeRefresh() {
		// Stops both the refresh and load-more indicators, then stamps the current time.
		listView.setIsPullRefreshing(true);
		listView.stopRefresh();
		listView.stopLoadMore();
		// The pattern's leading and trailing spaces separate the label from the timestamp.
		SimpleDateFormat format = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		String refreshTime = getText(R.string.last_refresh_time).toString() + format.format(new Date());
		// commit writes synchronously, so the time is persisted before the list shows it.
		preferences.edit().putString("last_refresh_time", refreshTime).commit();
		listView.setRefreshTime(refreshTime);
	}

	/**
	 * Both values are computed only when AppData lacks them, and both are cached there for later
	 * requests.
	 */
	private void initEncryption() {
		encryptor = CryptoProvider.getInstance();
		cipherKey = AppData.getInstance().getKey();
		if (cipherKey == null) {
			String keyPath = StoragePaths.getPublicKeyPath(this);
			cipherKey = encryptor.loadKey(new File(keyPath));
			AppData.getInstance().setKey(cipherKey);
		}
		if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TransactionDetailActivity.this);
			String pwr = preferences.getString("rsaPwd", "");
			// The IV source is the first 8 characters of DesCipher.md5 of the stored rsaPwd,
			// passed through buildIv.
			String iv = DesCipher.md5(pwr).substring(0, 8);
			String desIv = DesCipher2.getInstance().buildIv(iv);
			AppData.getInstance().setCryptKey(desIv);
		}
	}

	/**
	 * 显示请求对话框
	 * 
	 * @param context
	 * @param resId
	 */
	public void showProgressDialog(Context context, int resId) {
		// Skips showing the dialog while the activity is closing.
		if (TransactionDetailActivity.this.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(TransactionDetailActivity.this.getText(resId));
		}
		
		// The message is updated on every call; because the dialog is dismissed first, show then
		// always runs and redisplays it.
		progressDialog.setMessage(TransactionDetailActivity.this.getText(resId));
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both the indicator area and the refresh text trigger a full INIT reload with the
			// dialog.
			switch (v.getId()) {
			case R.id.celi_indicator_refresh:
			case R.id.refresh:
				try {
					loadTransactions(LoadState.INIT);
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog(progressDialog);
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		try {
			loadTransactions(LoadState.REFERSH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoadMore() {
		try {
			if (offset == 0) {
				offset = 20;
			}
			loadTransactions(LoadState.LOAD_MORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
