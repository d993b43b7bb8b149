/*
 * Shows one order, passed in through the intent as a MapParcel, and lets the user claim a bonus
 * for it. initData puts that map in as the only element of orders and attaches the adapter.
 * getBonus builds an encrypted form with udid, uid, tokenring and ordid and posts it. If no key
 * was loaded at startup, getBonus first retries the crypto setup.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.assistant.model.MapParcel;
import giant.account.AppData;
import giant.utils.TimeUtils;
import giant.view.LazyListView_v2;
import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public class OrderDetailActivity extends BaseActivity{
	// This uses the same tag string as the order list screen, so log lines from both screens look
	// alike.
	public static final String TAG ="OrderActivity";
	public static final String INTEGRATION_BASE_URL = "https://api.shop.example/pay/my/getbonus";
	private String uid;
	private String token;
	
	private LazyListView_v2 listView;
	OrderDetailAdapter adapter;
	private TextView backButton;
	private TextView titleView;
	ProgressDialog progressDialog;
	List orders;
	private CipherService cipher;
	private KeyRef desKey;
	private Map detailMap;
	
	Looper mainLooper = Looper.getMainLooper();
	// Bound to the main looper, so its messages run on the UI thread.
	Handler handler = new OrderDetailHandler(this, mainLooper);
	
private View.OnClickListener clickListener = new OrderDetailBackClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903131);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		initData();
	}
	private void initViews(){		
		listView = (LazyListView_v2) findViewById(R.id.order_detail_list);
		titleView = (TextView) findViewById(2131428005);
		backButton = (TextView) findViewById(2131427490);
		backButton.setOnClickListener(clickListener);
		// initSkin runs after the views have been looked up.
		initSkin();
	}
	
	private void initData(){
		titleView.setText(R.string.order_back_text);
		orders = new ArrayList();

		try {
			initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		// When extras are present, they must contain a MapParcel under "map", or mapParcel is
		// null. orders ends up with either zero elements or one.
		if(bundle != null){
			uid = bundle.getString("uid");
			token = bundle.getString("token");
			MapParcel mapParcel = (MapParcel)bundle.get("map");
			detailMap = mapParcel.getMap();
			orders.add(detailMap);
		}
		com.renritec.nocard.Logger.getInstance().log("++++++++++++++++mDatat==>"+orders.size());
		adapter = new OrderDetailAdapter(this, this);
		listView.setAdapter(adapter);
		
	}
	
	// Caches the public key in AppData. If no crypt key is stored yet, it derives one from the
	// first 8 hex characters of the MD5 of the rsaPwd preference.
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
			Logger.logInfo(TAG, "desIv");
			AppData.getInstance().setCryptKey(DesCipher2.getInstance().deriveCryptKey(desIv));
		}
		
	}
	
	// When offline, it only shows a toast. If the key is still missing after one retry of
	// initCrypto, it returns silently before any dialog is shown. With a single order, 0 is the
	// only valid param.
	void getBonus(int param) throws UnsupportedEncodingException{
		if(!NetworkUtil.isNetworkConnecting(this)){
			ToastUtils.showTextToast(this, R.string.network_fail_toast);
		}else{
			if(this.desKey == null){
				try {
					initCrypto();
				} catch (Exception e) {
					Logger.logInfo(TAG, "key load failed: " + e);
				}
				if(this.desKey == null){
					return;
				}
			}
			progressDialog = showProgressDialog(this, "", getString(R.string.loading_progress));
			String udid =  AppData.getInstance().getUdid();
    		String uid = this.uid;
    		String token = this.token;
    		Map itemMap = (Map)orders.get(param);
    		String ordid = itemMap.get("order_number").toString();
    		// Uses the first 24 hex characters of MD5(token) and hides the KeyRef field from here
    		// on.
    		String desKey = HashUtil.md5Hex(token).substring(0, 24);
    		String desIv =AppData.getInstance().getCryptKey();
    		long now =TimeUtils.getCurrentTimeStamp();
    		String udids = token + now;
    		String uids = uid + now;
    		// One timestamp is appended to the token, the uid and the order number alike.
    		String ordids = ordid + now;
    		DesCipher2 des = DesCipher2.getInstance();
    		des.setKey(DesCipher2.getInstance().deriveKey(desKey));
    		des.setIv(desIv);	
    		String uid_f = des.encrypt(uids);
    		String ordid_f = des.encrypt(ordids);    		
    		String token_f = Base64Util.encode(this.cipher.encrypt(udids.getBytes(),this.desKey));
    		
    		// The Base64 token is URL-encoded before it is added to the form.
    		String token_f_tmp = URLEncoder.encode(token_f,"utf-8");
    		Logger.logInfo(TAG, "counsume integration"+"uid:"+ uids);
    		
    		List<NameValuePair> form = new ArrayList<NameValuePair>();
    		form.add(new BasicNameValuePair("udid", udid));
    		form.add(new BasicNameValuePair("uid", uid_f));
    		form.add(new BasicNameValuePair("tokenring", token_f_tmp));
    		form.add(new BasicNameValuePair("ordid", ordid_f));
    		

    		final int param2 = param;
    		AsyncHttp.post(INTEGRATION_BASE_URL, form, new OrderDetailConsumeCallback(this, param2));
		}
	}
	
	

}
