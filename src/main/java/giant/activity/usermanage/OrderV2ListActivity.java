/*
 * Loads the user's orders through AssistantApi and shows them in a lazy list. The account token
 * and uid come from default preferences, and udid comes from AppData. initData sets up the crypto
 * and then sends the request inside one try, so any failure skips the request and shows a toast
 * instead. Replies go to OrderV2DataListener, and separate listeners handle the back button and
 * taps on rows.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;
import giant.account.AppData;
import giant.adapter.MapListAdapter;
import giant.assistant.common.AssistantApi;
import giant.view.LazyListView_v2;
import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import giant.utils.TimeUtils;

import java.io.File;
import java.util.List;

public class OrderV2ListActivity extends BaseActivity{
	private static final String TAG = "OrderV2ListActivity";
	private SharedPreferences prefs;
	String uid;
	String token;
	private TextView titleView;
	private TextView backButton;
	LazyListView_v2 orderListView;
	private ProgressDialog progressDialog;
	MapListAdapter dataAdapter;
	private KeyRef desKey;
	private CipherService cipher;
	List orders;
	private String udid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903101);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		initData();
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.common_title_text);
		backButton = (TextView)findViewById(R.id.common_back_text);
		orderListView = (LazyListView_v2)findViewById(R.id.order_v2_list);
		
		// The screen title is a fixed string, not a resource.
		titleView.setText("我的订单");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);
		orderListView.setOnItemClickListener(itemClickListener);
		
		initSkin();
	}
	
	public void initData(){
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both are null when no default account has been saved.
		token = prefs.getString("default_account_token", null);
		uid = prefs.getString("default_account_uid", null);
		udid =  AppData.getInstance().getUdid();
		try {
			initCrypto();
			loadOrders();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载订单失败", Toast.LENGTH_SHORT).show();
		}

	}
	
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
	
	/**
	 * Builds uid and tokenring the same way as the other order screens, with no paging fields.
	 * When offline it only shows a toast. The progress dialog is created just before the call and
	 * handed to AssistantApi along with the listener.
	 */
	private void loadOrders(){
		if(!NetworkUtil.isNetworkConnecting(this)){
			ToastUtils.showTextToast(this, R.string.network_fail_toast);
		}else{		
			long time = TimeUtils.getCurrentTimeStamp();
			String uids = uid + time;
	    	String tokens = token + time;
	 
			// desKey here is still the KeyRef field. The String local of the same name is declared
			// below.
			String base64Token = Base64Util.encode(this.cipher.encrypt(tokens.getBytes(),desKey));
			
    		Logger.logInfo(TAG, "base64Token:");
    		// The first 24 hex characters of MD5(token) become the DES key. This local hides the
    		// field for the rest of the method.
    		String desKey = HashUtil.md5Hex(token).substring(0, 24);    		
    		Logger.logInfo(TAG, "des key");
    		DesCipher2 des = DesCipher2.getInstance();
    		des.setKey(des.deriveKey(desKey));
    		des.setIv(AppData.getInstance().getCryptKey());	
    		String desUid = des.encrypt(uids);		
    		Logger.logInfo(TAG, "desUid"+ desUid);
    		
    		progressDialog = showProgressDialog(this, "", getString(R.string.loading_please_wait));
    		AssistantApi.loadOrders(this, udid, desUid, base64Token, progressDialog, new OrderV2DataListener(this));
		}
	}
	
	
	
	/**
	 * Field initializers run before onCreate, so both listeners exist by the time initViews
	 * attaches them.
	 */
	private View.OnClickListener clickListener = new OrderV2BackClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new OrderV2ItemClickListener(this);
}
