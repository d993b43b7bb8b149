/*
 * Shows the accounts entrusted to the device's default account and, when one is tapped, asks the
 * server for an open token for it and hands the result to the calling app through ThirdAppData.
 * onStart registers a broadcast receiver and loads the RSA public key, udid and DES IV into
 * AppData. Each broadcast of the receiver's action reloads the default uid, token and udid from
 * shared preferences and then requests the list. Both requests DES-encrypt the uid plus a server
 * timestamp with a key taken from the token's MD5, and RSA-encrypt the token plus the same
 * timestamp. The network callbacks post results to mUiHandler, which dismisses the progress
 * dialog, shows toasts and rebuilds the adapter over mData.
 */
package giant.thirdapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;

import giant.activity.R;
import giant.data.AppData;
import giant.image.ImageLoader;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustAccountFragment extends Fragment{
	private SharedPreferences mSharedPreferences;
	private ListView mListView;
	private TextView mTipText;
	/**
	 * Rows of the entrusted list, each a map with keys account, uid, nickName and photo; replaced
	 * by a new list on every list request and read by MyAdapter and the item click listener.
	 */
	private List<Map<String, Object>> mData;
	private String mUid;
	/**
	 * Set only in init(); thirdAppLogin derives its DES key and RSA payload from it, while
	 * getEntrustAccountList reads the token from preferences itself.
	 */
	private String mToken; 
	private CipherService mRSATool;
	/**
	 * Stays null when no key file exists at the RSA path.
	 */
	private KeyRef mRSAPublicKey;
	private ProgressDialog mProgressDialog;
	/**
	 * Lets registerReceiver skip a second registration when onStart runs again before onDestroy.
	 */
	private boolean mReceiverRegistered;
	private final static String TAG = "EntrustAccountFragment";
	
    @Override 
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container, 
        Bundle savedInstanceState) 
    { 
    	
    	View view = inflater.inflate(R.layout.third_app_main_fragment, container, false);
     
    	mListView = (ListView) view.findViewById(R.id.accountList);
    	mTipText = (TextView) view.findViewById(R.id.tipText);
    	// mData is still null here, so this first adapter reports zero rows until a list response
    	// arrives.
    	MyAdapter myAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(myAdapter);
		
		return view; 
    } 
    
      
    /**
     * 初始化RSA公钥、udid与DES向量
     */
    private void initData() throws Exception {
    	 
    	// Needs the fragment to be attached, since the key path and preferences are both read
    	// through getActivity().
    	GiantLog.d(TAG, "initial data rsa");
    	mRSATool = CryptoProvider.getInstance();
	    	
    	
    	String mRSAPath = Path.getRsaPath(getActivity());
 		File file = new File(mRSAPath);
 	
 		if(file.exists()){
 			mRSAPublicKey = mRSATool.loadKey(file);
 		}
 			
 		// The key is published to AppData even when it is null, replacing any earlier value.
 		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
 	    
 		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	String udid = mSharedPreferences.getString("udid", "");
    	
    	// An empty stored udid leaves whatever udid AppData already holds.
    	if(!udid.equals("")){
    		AppData.getInstance().setUdid(udid); 
    	}
    	
    	String passWord = mSharedPreferences.getString("rsaPwd", "");
    	
    	String md5Passwd = HashUtil.md5Hex(passWord);
    	// The first 8 hex characters of the MD5 of the stored rsaPwd become the seed for the DES
    	// IV that both requests use.
    	String desIv = md5Passwd.substring(0, 8);
    	AppData.getInstance().setDesIv(DesCipher2.getInstance().buildIv(desIv));
    	GiantLog.d(TAG, "initial data rsa");
    } 
    /**
     * Fetches the accounts entrusted to the default account, filling mData from the response and
     * signalling mUiHandler with message 66, 16 or an error text.
     */
    private void getEntrustAccountList() throws Exception{
    	if(!HttpURLConnectionHelper.isNetWorkAvailable(getActivity())){
    		ToastUtils.showTextToast(getActivity(), R.string.network_not_avaiable) ;
    	}else{
	    	String url = "http://service.vendor.example/open/login/trusteeship_to_me";
    		// A fresh list on each call means a repeated broadcast replaces the rows rather than
    		// appending to them.
    		mData = new ArrayList<Map<String, Object>> ();
	    	
    		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    		mUid = mSharedPreferences.getString("default_account_uid", "");
    		GiantLog.d(TAG, "muid:" + mUid);
    		
    		// With no default account the tip text is shown and no request or progress dialog is
    		// started.
    		if (TextUtils.isEmpty(mUid)) {
    			mTipText.setVisibility(View.VISIBLE);
			}else{
				showProgressDialog(getActivity(), R.string.progress_dialog_message);
				
				String tokenring = mSharedPreferences.getString("default_account_token", "");
		    	
		    	String md5TokenRing = HashUtil.md5Hex(tokenring);
		    	// The DES key is the first 24 hex characters of the MD5 of the stored token.
		    	String desKey = md5TokenRing.substring(0, 24);
		    	
		    	
		    	String desIv = AppData.getInstance().getDesIv();
		    	GiantLog.d(TAG, "set account desIV:" + desIv);
		    	long timeStamp = TimeUtils.getCurrentServerTimeStamp();
		    	
		    	// The same timestamp is appended to both values; for example uid "1001" and
		    	// timestamp 12345 give "100112345".
		    	String tokenRingTime = tokenring + timeStamp;
		    	String uidTime = mUid + timeStamp;
		    	
		    	// The key and IV set on this shared instance stay on it, and onComplete decrypts
		    	// the returned account and uid with them.
		    	DesCipher2 desManager = DesCipher2.getInstance();
		    	desManager.setKey(DesCipher2.getInstance().generateKey(desKey));
		    	desManager.setIv(desIv);
		    	String desUid = desManager.encrypt(uidTime);
		    	GiantLog.d(TAG, "set account desUid:" + desUid);
		    	
		    	
		    	byte[] enCryptToken = mRSATool.encrypt(tokenRingTime.getBytes(), mRSAPublicKey);
		    	String base64EncrypToken = Base64Util.encode(enCryptToken);
		    	
		    	// Base64 output can contain +, / and =, so it is URL-encoded before being sent as
		    	// a form value.
		    	String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
		    	
		    	
		    	GiantLog.d(TAG, "set default account:uid:" + uidTime);

		    	
		    	List<NameValuePair> parames = new ArrayList<NameValuePair>();
		    
		    	parames.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
		   
		    	parames.add(new BasicNameValuePair("uid", desUid));
		    	parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
		    	parames.add(new BasicNameValuePair("app_key", ThirdAppInfo.getInstance().getCallbackUrl()));
		    	parames.add(new BasicNameValuePair("sign", ThirdAppInfo.getInstance().getScheme()));
		    	
		     
		    	GiantLog.d(TAG, "udid" + AppData.getInstance().getUdid() 
		    			+ "uid" + mUid + "appKey:" + ThirdAppInfo.getInstance().getCallbackUrl());
		    	
		    	// Every outcome goes through mUiHandler: 16 on failure, 66 with the row count in
		    	// arg1 on success, or a message whose obj is the server's strInfo.
		    	AsyncHttpRunner.request(url, parames, new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						mUiHandler.sendEmptyMessage(16);
						
					}
					
					@Override
					public void onError(Exception e) {
						mUiHandler.sendEmptyMessage(16);
						
					}
					
					@Override
					public void onComplete(String response) {
						GiantLog.d(TAG, "response data after getEntrustAccountList " + response);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							// Code 0 means success; each dataObject entry's account and uid arrive
							// DES-encrypted, while nickname and photo are used as received.
							if (code == 0) {
								JSONArray jsonArray = jsonObject.getJSONArray("dataObject");
								int size = jsonArray.length();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject dataJsonObject = jsonArray.getJSONObject(i);
									String account = dataJsonObject.getString("account");
									String uid = dataJsonObject.getString("uid");
									String id = dataJsonObject.getString("id");
									String nickName = dataJsonObject.getString("nickname");
									String photo = dataJsonObject.getString("photo");
									GiantLog.d(TAG, "account:" + account + "uid:" + uid + "id:" + id + "nickName:" + nickName + "photo:" + photo);
									
									String decryAccount = desManager.decrypt(account);
									String decryUid = desManager.decrypt(uid);
									
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("account", decryAccount);
									map.put("uid", decryUid);
									// An empty nickname is replaced by the nick_name string
									// resource before it is stored.
									if (TextUtils.isEmpty(nickName)) {
										nickName = getString(R.string.nick_name);
									}
									map.put("nickName", nickName);
									map.put("photo", photo);
									mData.add(map);
									GiantLog.d(TAG, "decryAccount:" + decryAccount + "decryuid:" + decryUid);
								}
								

								Message message = mUiHandler.obtainMessage();
								// arg1 carries the row count so case 66 can show the tip when the
								// list is empty.
								message.arg1 = size;
								message.what = 66;
								message.sendToTarget();
							}else{
								
								String strInfo = jsonObject.getString("strInfo");
		
								
								// what is left at 0, so the handler only dismisses the dialog and
								// toasts strInfo.
								Message message = mUiHandler.obtainMessage();
								message.obj = strInfo;
								message.sendToTarget();
	
							}
						} catch (Exception e) {
							// Any parse or decrypt failure is reported as a network failure; rows
							// already added stay in mData.
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(16);
						}
							
			
					}
				}); 
			}
    	}
    }
	
	/**
	 * Registering before initData is harmless because onReceive runs on the main thread only after
	 * onStart returns; an initData failure is only logged.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
			registerReceiver();
			try {
				initData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				
				// The uid stored for the row is the decrypted entrusted uid, sent as open_uid by
				// thirdAppLogin.
				String uid = mData.get(i).get("uid").toString();
				try {
					thirdAppLogin(uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Reloads the default account's uid and token, and fills the global udid from preferences only
	 * when AppData has none.
	 */
	private void init() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mUid = mSharedPreferences.getString("default_account_uid", "");
		mToken = mSharedPreferences.getString("default_account_token", "");
		String udid = AppData.getInstance().getUdid();
		if(TextUtils.isEmpty(udid)){
			udid = mSharedPreferences.getString("udid", "");
			//保存全局udid
			AppData.getInstance().setUdid(udid);
		}
	}

	/**
	 * mUid and mToken are set only by init(), so this expects at least one receiver broadcast to
	 * have been handled first.
	 */
	private void thirdAppLogin(String openUid) throws Exception {
		showProgressDialog(getActivity(), R.string.progress_dialog_message);
		String url = "https://service.vendor.example/open/login/get_open_token";
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		
		String appKey = ThirdAppInfo.getInstance().getCallbackUrl();
		String siganture = ThirdAppInfo.getInstance().getScheme();
		String udid = AppData.getInstance().getUdid();
		
		String md5TokenRing = HashUtil.md5Hex(mToken);
    	String desKey = md5TokenRing.substring(0, 24);
    	
    	
    	String desIv = AppData.getInstance().getDesIv();
    	GiantLog.d(TAG, "set account desIV:" + desIv);
    	long timeStamp =TimeUtils.getCurrentServerTimeStamp();
    	
    	String tokenRingTime = mToken + timeStamp;
    	String uidTime = mUid + timeStamp;
    	
    	DesCipher2 desManager = DesCipher2.getInstance();
    	desManager.setKey(DesCipher2.getInstance().generateKey(desKey));
    	// Sets the shared DesCipher2 key and IV again, so they now match this request.
    	desManager.setIv(desIv);
    	
    	String desUid = desManager.encrypt(uidTime);
    	
    
    	byte[] enCryptToken = mRSATool.encrypt(tokenRingTime.getBytes(), mRSAPublicKey);
    	String base64EncrypToken = Base64Util.encode(enCryptToken);
    	
    	String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
    	
    	
    	GiantLog.d(TAG, "third app select account:uid:" + uidTime);
    	
    	GiantLog.d(TAG, "third app select account:openuid:" + openUid + "appKey:" + ThirdAppInfo.getInstance().getCallbackUrl());
    	
    	//设置表单内容
    
    	parames.add(new BasicNameValuePair("udid", udid));
    	parames.add(new BasicNameValuePair("uid", desUid));
    	parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
    	// open_uid is sent as given, without encryption.
    	parames.add(new BasicNameValuePair("open_uid", openUid));
    	
    	parames.add(new BasicNameValuePair("app_key", appKey));
    	parames.add(new BasicNameValuePair("sign", siganture));
		
		
  
    	AsyncHttpRunner.request(url, parames, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				mUiHandler.sendEmptyMessage(16);
				
			}
			
			@Override
			public void onError(Exception e) {
				mUiHandler.sendEmptyMessage(16);
				
			}
			
			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response data after get openToken:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					
					// A non-zero code shows strInfo as a toast through the handler's default
					// branch.
					if(code != 0){
						String strInfo = jsonObject.getString("strInfo");
						Message message = mUiHandler.obtainMessage();
				    	message.obj = strInfo;
						// For this one code a failure payload carrying the account_abnormal_msg
						// text is also sent to the calling app, before the toast.
						if (code == 88888888) {
							String msg  =  getString(R.string.account_abnormal_msg);
			        		byte[] data = ThirdAppData.writeFailureData(0, msg);
			        		ThirdAppData.sendDataToThirdApp(getActivity(), false, data, "com.galbevel.sso.login");
						}
						
						message.sendToTarget();
					}else{
						JSONObject dataJsonObject = jsonObject.getJSONObject("dataObject");
						
						String udid = dataJsonObject.getString("udid");
						// The returned udid and open_uid shadow the outer udid and openUid inside
						// this branch.
						String openUid = dataJsonObject.getString("open_uid");
					
						String openToken = dataJsonObject.getString("open_token");
						long expireIn = dataJsonObject.getLong("expires_in");
						GiantLog.d(TAG, " open udid" + udid + "openUid" + openUid + "expireIn:" + expireIn );
			    		
						// The success payload is built from the server's udid, open uid, open
						// token and expiry and sent to the calling app.
						byte[] data = ThirdAppData.writeSuccessData(udid, openUid, openToken, expireIn);
			    		
			    		ThirdAppData.sendDataToThirdApp(getActivity(), true, data, "com.galbevel.sso.login");
						// The handler has no case for 64, so this only dismisses the progress
						// dialog.
						mUiHandler.sendEmptyMessage(64);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(16);
				}
				
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Creates the dialog once and reuses it, updating the message on every call and showing it
	 * only if it is hidden; nothing happens while the activity is finishing.
	 */
	public void showProgressDialog(Context context, int message) {
		if (!getActivity().isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(getString(message));
			}
			mProgressDialog.setMessage(getString(message));
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
	
	/**
	 * Handles every message in the same order: return if detached, dismiss the dialog, toast obj
	 * when present, then act on what (16 shows the network-failure toast, 66 toggles the tip and
	 * rebuilds the list).
	 */
	private Handler mUiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if (!getActivity().isFinishing() && null != mProgressDialog) {
				mProgressDialog.dismiss();
				
			}
			if (msg.obj != null) {
				ToastUtils.showTextToast(getActivity(), msg.obj.toString());
			}
			switch(msg.what){
			
			case 16:
				ToastUtils.showTextToast(getActivity(), R.string.net_connect_out);
				break;
			
			case 66:
				if(msg.arg1 == 0){
					mTipText.setVisibility(View.VISIBLE);
				}else{
					mTipText.setVisibility(View.GONE);
				}
				// A new adapter is set instead of notifying the old one, which also creates a new
				// ImageLoader each time.
				MyAdapter adapter = new MyAdapter(getActivity());
				mListView.setAdapter(adapter);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * On each action_get_entrust_account broadcast, reloads the default account with init() and
	 * then fetches the list; any exception is only logged.
	 */
	private BroadcastReceiver mRecieiver = new BroadcastReceiver(){

		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				//获取默认用户信息
				init();
				//获取委托的用户列表
				getEntrustAccountList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Renders mData rows; getItem returns null and every id is 0, so callers read rows from mData
	 * by position instead.
	 */
	public  class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		/**
		 * One holder field shared across calls, reassigned on every getView to the holder of the
		 * row being bound.
		 */
		private ViewHolder holder = null;
		public ImageLoader imageLoader;
		public MyAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context);
		}
		@Override
		public int getCount() {
			return mData == null? 0 : mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New rows inflate the item layout and store their views in a ViewHolder tag; recycled
			// rows reuse that tag.
			if(convertView == null)
			{
				holder=new ViewHolder();  
				convertView = mInflater.inflate(R.layout.account_list_item, null);
				holder.userIcon = (ImageView)convertView.findViewById(R.id.defaultUserIcon);
				holder.accountName = (TextView)convertView.findViewById(R.id.accountName);
				holder.defaultUserSign = (CheckBox)convertView.findViewById(R.id.defaultUserSign);
				holder.nickName = (TextView)convertView.findViewById(R.id.nickName);
				convertView.setTag(holder);  	
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();				
			}
			
 
			if(null != mData.get(position))
			{
				if (null != mData.get(position).get("account")) {
					String account = mData.get(position).get("account").toString();
					holder.accountName.setText(account);
				}
				if (null != mData.get(position).get("nickName")) {
					String nickName =mData.get(position).get("nickName").toString();
					if (nickName.equals("")) {
						holder.nickName.setText("昵称");
					} else {
						holder.nickName.setText(nickName);
					}
				}
				
				if(null != mData.get(position).get("photo"))
				{
					String photo = mData.get(position).get("photo").toString();
					if (!photo.equals("")) {
						
						// The photo name replaces the literal fileName placeholder in the upload
						// URL; for example photo "a.png" ends the URL with "upload/a.png".
						String picUrl = "http://service.vendor.example/upload/fileName".replace("fileName", photo);
						imageLoader.DisplayImage(picUrl, holder.userIcon);
						GiantLog.d(TAG, "picUrl:" + picUrl);
					}else{
						// DisplayImage is still called with an empty URL, rather than leaving the
						// recycled view as it was.
						imageLoader.DisplayImage("", holder.userIcon);
					}
					
				}
				
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views and is stored as the row's tag.
	 */
	public final class ViewHolder{	
		public TextView accountName;
		public TextView phoneNumber;
		public TextView nickName;
		public ImageView userIcon;
		public CheckBox defaultUserSign;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver lives from onStart to onDestroy; clearing the flag lets the next onStart
		// register it again.
		unregisterReceiver();
	}
	
	private void registerReceiver() {
		if (mReceiverRegistered) {
			return;
		}
		// Only intents with this exact action trigger a reload of the list.
		IntentFilter intentFilter = new IntentFilter("action_get_entrust_account");
		getActivity().registerReceiver(mRecieiver, intentFilter);
		mReceiverRegistered = true;
	}
	
	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mRecieiver);
		mReceiverRegistered = false;
	}
}
