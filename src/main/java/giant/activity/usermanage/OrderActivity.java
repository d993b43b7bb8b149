/*
 * Shows the signed-in user's orders in a list that supports pull-to-refresh and load-more, and
 * lets the user claim a bonus for one order. onCreate finds the views, then initData sets up the
 * encryption state, reads uid and token from the intent, and starts the first load. The list's
 * refresh and load-more gestures call loadOrders again, and the LoadState passed in decides
 * whether a progress dialog appears and whether paging fields are sent. Each request encrypts the
 * user id and token, so initCrypto must have filled the cipher and key fields and the shared crypt
 * key in AppData before any form is built.
 */
package giant.activity.usermanage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.account.AppData;
import giant.utils.TimeUtils;
import giant.view.pulllistview.XListView;
import giant.view.pulllistview.XListViewListener;
import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.loading.LoadState;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the list view's refresh and load-more listener. The handler, scroll listener, click
 * listener and HTTP callbacks are each built with this activity, so they can reach its
 * package-visible fields.
 */
@SuppressWarnings({ "rawtypes", "unused" })
public class  OrderActivity extends BaseActivity implements XListViewListener  {
	
	public static final String TAG ="OrderActivity";
	public static final String BASE_URL = "http://api.shop.example/pay/my/order";
	public static final String INTEGRATION_BASE_URL = "https://api.shop.example/pay/my/getbonus";
	private int loadCount = 0;
	int page = 1;
	private String uid;
	private String token;
	
	private TextView backButton;
	private TextView actionButton;
	TextView headerView;
	ProgressDialog progressDialog;
	// getBonus reads order_number from this list by row position. addOrders appends to orderList
	// instead.
	List orders;
	List orderList;
	private RelativeLayout titleLayout2;
	XListView listView;
	private OrderAdapter adapter;
	// Sent as ordid on load-more requests. It stays null until something assigns it.
	String lastOrderId;
	// The cipher and the KeyRef encrypt the token field. Some methods declare a local String
	// desKey that hides this field for the rest of that method.
	private CipherService cipher;
	private KeyRef desKey;
	private SharedPreferences prefs;
	
	AbsListView.OnScrollListener scrollListener = new OrderScrollListener(this);
	Looper mainLooper = Looper.getMainLooper();
	// Bound to the main looper, so its messages run on the UI thread whichever thread posts them.
	Handler handler = new OrderActivityHandler(this, mainLooper);
	
private View.OnClickListener clickListener = new BackClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903131);
		ActivityManager.getInstance().addActivity(this);
		// initViews has to run first, because initData sets text on backButton and the refresh
		// time on listView.
		initViews();
		initData();
	}
	
	private void initViews(){
		headerView  = (TextView) findViewById(R.id.order_header_text);
		listView = (XListView) findViewById(R.id.order_list_view);
		backButton = (TextView) findViewById(2131428005);
		titleLayout2 = (RelativeLayout) findViewById(2131427340);
		actionButton = (TextView) findViewById(2131427490);
		
		actionButton.setOnClickListener(clickListener);
		titleLayout2.setOnClickListener(clickListener);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setIsPullRefreshing(true);
		// Registering this activity routes the list's pull gestures to onRefresh and onLoadMore.
		listView.setXListViewListener(this);
		listView.setOnScrollListener(scrollListener);
	}
	

    // Stops both indicators, so the spinner stops whichever gesture started the load. It then
    // saves the time so initData can show it on the next launch. It needs prefs, which initData
    // sets.
    @SuppressLint("SimpleDateFormat")
	final void onRefreshComplete(){
    	listView.stopRefresh();
    	listView.stopLoadMore();
		// The pattern includes a leading and a trailing space around the date and time.
		SimpleDateFormat fmt = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		String str = getText(R.string.refresh_time_prefix).toString() + fmt.format(new Date());
		prefs.edit().putString("last_refresh_time", str).commit();
		listView.setRefreshTime(str);
    }
 
	
	@SuppressWarnings("unchecked")
	private void initData(){
		backButton.setText(R.string.order_back_text);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default shows a blank refresh time on first launch.
		String refreshTime = prefs.getString("last_refresh_time", "");
		listView.setRefreshTime(refreshTime);
		orders = new ArrayList();
		orderList = new ArrayList();
		
		// If crypto setup fails, the error is only printed so the screen still opens. The load
		// that follows then uses whatever key state exists.
		try {
			initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		// With no extras, uid and token stay null.
		if(bundle != null){
			uid = bundle.getString("uid");
			token = bundle.getString("token");
		}
		try {
			loadOrders(LoadState.INIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// The public key is cached in AppData, so it is read from the file at most once while the
	// cache holds it. The crypt key comes from the first 8 of the 32 hex characters of the MD5 of
	// the stored rsaPwd preference. It is saved in AppData, so later calls skip this branch.
	private void initCrypto(){
		cipher = CryptoProvider.getInstance();
		desKey = AppData.getInstance().getKey();
		if(desKey ==null){
		desKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
		AppData.getInstance().setKey(desKey);
		}
		String desIv = AppData.getInstance().getCryptKey();
		if(TextUtils.isEmpty(desIv)){		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String pwd = prefs.getString("rsaPwd", "");
			String des = DesCipher.md5(pwd);
			desIv = des.substring(0, 8);
			// Logs only a label, never the derived value.
			Logger.logInfo(TAG, "desIv");
			AppData.getInstance().setCryptKey(DesCipher2.getInstance().deriveCryptKey(desIv));
		}
	}
	
    final void initAdapter(){   	
    	// Each call builds a new adapter and replaces any earlier one.
    	adapter = new OrderAdapter(this, this); 
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
    }
	
	// When offline, it shows a toast and stops both indicators, and sends nothing. Otherwise it
	// posts udid in plain text, uid encrypted with DES, and tokenring as the Base64 of the
	// public-key-encrypted token. The same timestamp is appended to uid and token, so with uid
	// "42" and time 1000 the encrypted text is "421000".
	private void loadOrders(LoadState state) throws Exception{
		if(!NetworkUtil.isNetworkConnecting(this)){
			ToastUtils.show(this, R.string.network_fail_toast);
			listView.stopRefresh();
			listView.stopLoadMore();
		}else{
			String pwd =  AppData.getInstance().getUdid();
			
			// Only the first load shows a dialog. Refresh and load-more rely on the list's own
			// indicator.
			switch (state) {
			case INIT:
				showProgress(this, R.string.loading_please_wait);				
				break;

				default:
					break;
				}
			
			long time = TimeUtils.now();
			String uids = uid + time;
	    	String tokens = token + time;
	 
			// The local desKey is declared further down, so here desKey is still the KeyRef field.
			String base64Token = Base64Util.encode(this.cipher.encrypt(tokens.getBytes(),desKey));
			
    		Logger.logInfo(TAG, "base64Token:");
    		// Takes the first 24 of the 32 hex characters of MD5(token).
    		String desKey = HashUtil.md5Hex(token).substring(0, 24);    		
    		Logger.logInfo(TAG, "des key");
    		DesCipher2 des = DesCipher2.getInstance();
    		// The key and IV are set just before encrypting, rather than relying on an earlier
    		// setting of this object.
    		des.setKey(des.deriveKey(desKey));
    		des.setIv(AppData.getInstance().getCryptKey());
 		   		
    		String desUid = des.encrypt(uids);		
    		Logger.logInfo(TAG, "desUid"+ desUid);
    		List<NameValuePair> form = new ArrayList<NameValuePair>();
    		form.add(new BasicNameValuePair("udid", pwd));
    		form.add(new BasicNameValuePair("uid", desUid));
    		form.add(new BasicNameValuePair("tokenring", base64Token));
    		form.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
    		
    		// Only LOAD_MORE adds the last order id and pc=1. INIT and REFERSH carry no paging
    		// fields.
    		switch (state) {
			case LOAD_MORE:
				form.add(new BasicNameValuePair("ordid", lastOrderId));
				form.add(new BasicNameValuePair("pc", "1"));
				break;

			default:
				break;	
			}		
    		
			final LoadState state2 =state;
			
			AsyncHttp.post(BASE_URL, form, new OrderListCallback(this, state2));
		}
	}
	
	
	// param is a row position in orders. A position past the end throws before anything is sent.
	// uid and the order number get the same timestamp, and both are encrypted with DES. The
	// public-key token is Base64-encoded and then URL-encoded, unlike in loadOrders. The callback
	// receives the position, so it knows which row the reply is for.
	void getBonus(int param) throws UnsupportedEncodingException{
		if(!NetworkUtil.isNetworkConnecting(this)){
			ToastUtils.show(this, R.string.network_fail_toast);
		}else{
			showProgress(this, R.string.loading_progress);
			String udid =  AppData.getInstance().getUdid();
    		String uid = this.uid;
    		String token = this.token;
    		// The row must be a Map with an order_number entry.
    		String ordid = ((Map)orders.get(param)).get("order_number").toString();
    		String desKey = HashUtil.md5Hex(token).substring(0, 24);
    		String desIv =AppData.getInstance().getCryptKey();
    		long now =TimeUtils.now();
    		String udids = token + now;
    		String uids = uid + now;
    		String ordids = ordid + now;   			
    		DesCipher2 des = DesCipher2.getInstance();
    		des.setKey(DesCipher2.getInstance().deriveKey(desKey));
    		des.setIv(desIv);	
    		String uid_f = des.encrypt(uids);
    		String ordid_f = des.encrypt(ordids);   		
    		String token_f = Base64Util.encode(this.cipher.encrypt(udids.getBytes(),this.desKey));
    		
    		String token_f_tmp = URLEncoder.encode(token_f,"utf-8");
    		Logger.logInfo(TAG, "counsume integration"+"uid:"+ uids);
    		
    		List<NameValuePair> form = new ArrayList<NameValuePair>();
    		form.add(new BasicNameValuePair("udid", udid));
    		form.add(new BasicNameValuePair("uid", uid_f));
    		form.add(new BasicNameValuePair("tokenring", token_f_tmp));
    		form.add(new BasicNameValuePair("ordid", ordid_f));
    		

    		final int param2 = param;
    		AsyncHttp.post(INTEGRATION_BASE_URL, form, new ConsumeIntegrationCallback(this, param2));
		}
	}
	
	// Appends each element to orderList without clearing it, so repeated calls accumulate and keep
	// duplicates. Any element that is not a Map throws a ClassCastException.
	@SuppressWarnings("unchecked")
	void addOrders(List list){
		Map map;
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			map = (Map)iterator.next();
			orderList.add(map);
		}
	}
	
	@Override
	public void onRefresh() {
		// loadOrders declares Exception, so failures here are only printed.
		try {
			loadOrders(LoadState.REFERSH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			loadOrders(LoadState.LOAD_MORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Does nothing while the activity is finishing. One dialog is reused and context is used only
	// when it is first created. dismiss makes isShowing false, so every call shows the dialog
	// again with the new message.
	public void showProgress(Context context, int messageId) {
        if(isFinishing() == false) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getText(messageId));
            }

            progressDialog.setMessage(getText(messageId));
            progressDialog.dismiss();

            if(progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        }
    }
}
