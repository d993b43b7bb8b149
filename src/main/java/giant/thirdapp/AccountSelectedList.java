/*
 * Lets the user pick which bound account is the default, then starts a third-app intent carrying
 * the chosen uid. On create it binds the views, requests the bound-account list through AppData
 * with mUiHandler, or offers network settings when offline, and loads an RSA public key from a
 * file. Rows are read from the local UserDBT table when the handler gets message 9. Tapping a row
 * sends the encrypted uid and token to a set-default endpoint, and every request callback reports
 * back only by posting messages to mUiHandler, which cancels the progress dialog and updates the
 * UI.
 */
package giant.thirdapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.umeng.analytics.MobclickAgent;

import giant.activity.LoginActivity;
import giant.activity.NonAddictedIdentificationActivity;
import giant.activity.PhoneVerifyLoginActivity;
import giant.activity.R;
import giant.data.AppData;
import giant.db.UserDBT;
import giant.image.ImageLoader;
import com.galbevel.lib.model.ActivityManager;
import giant.model.UserItem;
import giant.utils.ListUtils;
import giant.utils.TimeUtils;
import giant.view.DialogHelper;
import giant.view.PositiveCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSelectedList extends Activity{
	private final static String TAG="AccountSelectedList";
	private ListView mListView;
	/**
	 * Account rows from UserDBT, each a map read by the keys uid, tokenring, account, nickName and
	 * photo.
	 */
	private List<Map<String,Object>> mData;
	private RelativeLayout mAddAccountLayout;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	private TextView mTitleText;
	private Button mEditButton;
	/**
	 * Uid saved under default_account_uid, or an empty string when none is saved; rows whose uid
	 * matches it are drawn as checked.
	 */
	private String mDefaultUID;
	private UserDBT mUserDBT;
	/**
	 * Uid of the most recently tapped row; it stays null until a tap, which keeps the confirm
	 * button inert.
	 */
	private String mUid;
	private SharedPreferences mSharedPreferences;
	private CipherService mRSATool;
	/**
	 * Stays null when the key file is absent or loading fails.
	 */
	private KeyRef mRSAPublicKey;
	/**
	 * A single dialog reused by every request and cancelled by mUiHandler when any message
	 * arrives.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		ActivityManager.getInstance().addActivity(this);
		bindView();
		// The list request starts before the key loads; in this class the key is only read in
		// setDefaultAccount, after a row tap.
		getAllAccountList();
		try {
			initalRSAKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAllAccountList() {
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			// Offline: message 18 opens the network settings dialog and no progress dialog is
			// shown.
			mUiHandler.sendEmptyMessage(18);
		}else{
			showProgressDialog(AccountSelectedList.this,getText(R.string.progress_dialog_message).toString(), 
	    			getText(R.string.dialog_title).toString());
			try {
				// Results come back as messages on mUiHandler, whose case 9 reloads the rows from
				// the local database.
				AppData.getInstance().getAllBindAccountList(this,mUiHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * @see 加载rsa公钥文件
	 * @throws Exception
	 */
	private void initalRSAKey() throws Exception{
		mRSATool = CryptoProvider.getInstance();
		String mRSAPath = Path.getRsaPath(this);
		File file = new File(mRSAPath);
		if (file.exists()) {
			mRSAPublicKey = mRSATool.loadKey(file);
		} 
		// Without the file the key stays null, and that null is still handed to AppData.
		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
	}

	private void bindView() {
		mEditButton=(Button)findViewById(R.id.editButton);
		mSharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		int currentSize=mSharedPreferences.getInt("bind_account_current_size",0);
		// The confirm button is shown only when the saved bound-account count is nonzero.
		if(currentSize!=0){
			mEditButton.setVisibility(View.VISIBLE);
		
			mEditButton.setText(getText(R.string.confirm_button_text));
			mEditButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Ignored until a row has been tapped, so this button never sends a null uid.
					if(mUid!=null){
						toThirdApp();
					}
				}
			});
		}
		
		mListView=(ListView)findViewById(R.id.accountList);
		mTopLayout=(RelativeLayout)findViewById(R.id.topLayout);
		mBackButton=(Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);	
		//调整listview的footerView
		View footerView=LayoutInflater.from(this).inflate(R.layout.add_account, null);
		mAddAccountLayout=(RelativeLayout)footerView.findViewById(R.id.addAccountLayout);
		mAddAccountLayout.setOnClickListener(onClickListener);
		if(mListView.getFooterViewsCount()==0){
			mListView.addFooterView(footerView);
		}

		// Installed while mData is still null, so getCount reports zero rows until initialDataList
		// runs.
		MyAdapter adapter=new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String udid=AppData.getInstance().getUdid();
				// Falls back to the saved udid, or an empty string, and caches it in AppData for
				// later taps.
				if(AppData.getInstance().getUdid()==null){
					 udid=mSharedPreferences.getString("udid", "");
					AppData.getInstance().setUdid(udid);
				}			
				if(mData.get(position)!=null){
					mUid=mData.get(position).get("uid").toString();	
					String token=mData.get(position).get("tokenring").toString();
					String account=mData.get(position).get("account").toString();
					GiantLog.d(TAG, "udid:"+udid+" uid:"+mUid+"acccount "+account);
					try {
						setDefaultAccount(udid,mUid,token,account);
					} catch (Exception e) {
						e.printStackTrace();
						// Failures that happen before the request is sent, such as encryption
						// errors, end as message 46, the set-default timeout toast.
						mUiHandler.sendEmptyMessage(46);
					}
				}
			}

		});
		mTitleText=(TextView)findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.switch_account));
	}
	
	/**
	 * @see 设置默认账号
	 * @param udid
	 * @param uid
	 * @param token
	 * @param account 
	 * @throws Exception
	 */
	private void setDefaultAccount(String udid,final String uid,String token,final String account) throws Exception{
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			// Offline only shows a toast; no request is sent and no progress dialog appears.
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
		}else{
			showProgressDialog(AccountSelectedList.this,getText(R.string.progress_dialog_message).toString(), 
	    			getText(R.string.dialog_title).toString());
			String url="http://api.example/common/account/setdefault";
			// The DES key is the first 24 of the 32 hex characters of the token's MD5 digest.
			String desKey=HashUtil.md5Hex(token).substring(0,24);
			String desIv=AppData.getInstance().getDesIv();
			GiantLog.d(TAG,"set account desIV:"+desIv);
			// The token and the uid each get the current server timestamp appended before
			// encryption.
			String tokenRingTime=token+TimeUtils.getCurrentServerTimeStamp();
			String uidTime=uid+TimeUtils.getCurrentServerTimeStamp();
			DesCipher2 desManager=DesCipher2.getInstance();
			desManager.setKey(DesCipher2.getInstance().generateKey(desKey));
			desManager.setIv(desIv);
			// The uid is DES encrypted with the token-derived key and AppData's IV.
			String desUid=desManager.encrypt(uidTime);
			GiantLog.d(TAG,"set account desUid:"+desUid);
			// The token is RSA encrypted with the loaded public key, then Base64 encoded, then URL
			// encoded before it is sent.
			byte[] enCryptToken=mRSATool.encrypt(tokenRingTime.getBytes(),mRSAPublicKey);
			String base64EncrypToken = Base64Util.encode(enCryptToken);
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken,"utf-8");	
			GiantLog.d(TAG,"set default account:uid:"+uidTime+"token:"+base64EncrypToken);
			List<NameValuePair> parames=new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid",udid));
			parames.add(new BasicNameValuePair("uid",desUid));
			parames.add(new BasicNameValuePair("tokenring",urlEncodeToken));
			// The callbacks only post messages to mUiHandler, which was created with the activity
			// and so handles them on the main thread; network and other errors both end as message
			// 46.
			AsyncHttpRunner.request(url, parames, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG,"set default account  IOexception:"+e);
					mUiHandler.sendEmptyMessage(46);
				}
				
				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG,"set default account  exception:"+e);
					mUiHandler.sendEmptyMessage(46);
				}
				
				@Override
				public void onComplete(String response) {
					GiantLog.d(TAG,"set default account data:"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						int code=jsonObject.getInt("code");
						switch (code) {
						case 0:
							// 设置成功
							Message message=mUiHandler.obtainMessage();
							message.obj=uid;
							String dataObject=jsonObject.getString("dataObject");
							JSONObject dataJsonObject=new JSONObject(dataObject);
							String unifyTokenRing=dataJsonObject.getString("unify_tokenring");
							GiantLog.d(TAG,"default account unify TokenRing received");		
							String decryUnifyTokenRing=null;
							try {
								// If decryption throws, UserItem is left unchanged, but message 1
								// is still sent below.
								decryUnifyTokenRing=DesCipher2.getInstance().decrypt(unifyTokenRing);
								UserItem.getInstance().setUnifyTokenRing(unifyTokenRing);
								UserItem.getInstance().setDefaultAccount(account);
								GiantLog.d(TAG,"default decry account unify TokenRing decrypted");
							} catch (Exception e) {
								e.printStackTrace();
							}
							GiantLog.d(TAG,"uid:"+uid);
							message.what=1;
							message.sendToTarget();
							break;
						case 88888888:
							// 需要验证手机或实名信息
							String dataObject1=jsonObject.getString("dataObject");
							JSONObject dataJsonObject1=new JSONObject(dataObject1);
							int isBindPhone=dataJsonObject1.getInt("isbindPhone");
							int state=dataJsonObject1.getInt("state");
							// Bit 0x02 of state marks a lock: state 3 gives 3 & 2 = 2 and takes
							// the lock branch, while state 1 gives 0 and falls through to the
							// phone check.
							int isLockByCompany=state & 0x02;	
							Message msg=mUiHandler.obtainMessage();
							if(isLockByCompany==0x02){						
								// Message 3 carries the account name in its data bundle, and the
								// handler builds the lock hint from it.
								message=mUiHandler.obtainMessage();
								message.what=3;
								Bundle bundle=new Bundle();
								bundle.putString("account", account);
								message.setData(bundle);
								message.sendToTarget();				
							}else if(isBindPhone==1){
								// what 5 has no case in mUiHandler, so its only effect is
								// cancelling the progress dialog before the verification screen
								// opens.
								msg.what=5;
								msg.sendToTarget();
								Intent intent=new Intent(AccountSelectedList.this,PhoneVerifyLoginActivity.class);
								intent.putExtra("phone_verify_only", true);
								// The account, phone number, token and uid are put into the shared
								// UserItem before the phone verification activity starts.
								UserItem.getInstance().setAccount(account);						
								String phoneNumber=dataJsonObject1.getString("phonenum");
								UserItem.getInstance().setPhoneNumber(phoneNumber);	
								UserItem.getInstance().setTokenring(token);
								UserItem.getInstance().setUid(uid);
								startActivity(intent);
							}else{
								msg.what=5;
								msg.sendToTarget();
								Intent intent=new Intent(AccountSelectedList.this,NonAddictedIdentificationActivity.class);
								intent.putExtra("identification_verify_only", true);
								UserItem.getInstance().setUid(uid);
								UserItem.getInstance().setTokenring(token);
								// This path stores the DES key generated from desKey rather than
								// the desKey string itself.
								UserItem.getInstance().setDesKey(DesCipher2.getInstance().generateKey(desKey));
								startActivity(intent);
							}
							break;
						
						default:
							// For any other code the server's strInfo is shown: the message keeps
							// the default what of 0, so the handler only toasts obj.
							String strInfo=jsonObject.getString("strInfo");
							message=mUiHandler.obtainMessage();
							message.obj=strInfo;
							message.sendToTarget();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON, including any missing key read with getInt or getString,
						// ends as message 46.
						mUiHandler.sendEmptyMessage(46);
					}		
				}
			});
		}
	}
	
	private void initialDataList() {
		mData=new ArrayList<Map<String,Object>>();
		//取出mData数据
		if(mUserDBT==null){
			mUserDBT=new UserDBT(this);
		}
		// The database stays open only for the query.
		mUserDBT.open();
		mData=mUserDBT.query();
		mUserDBT.close();
		//去掉重复的列表元素
		ListUtils.removeDuplicates(mData);	
		//读取默认账号uid
		mSharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Read before the adapter is set, so getView compares each row against the current
		// default.
		mDefaultUID =mSharedPreferences.getString("default_account_uid", "");
		String udid=mSharedPreferences.getString("udid","");
		//调整listview的footerView
		View footerView=LayoutInflater.from(this).inflate(R.layout.add_account, null);
		mAddAccountLayout=(RelativeLayout)footerView.findViewById(R.id.addAccountLayout);			
		mAddAccountLayout.setOnClickListener(onClickListener);
		if(mListView.getFooterViewsCount()==0){		
			mListView.addFooterView(footerView);
		}
		// A new adapter is installed rather than notifying the old one, and getCount reads the new
		// mData directly.
		MyAdapter adapter=new MyAdapter(this);
		mListView.setAdapter(adapter);	
		//保存本地udid
		if(!udid.equals("")){
			AppData.getInstance().setUdid(udid);
		}	
	}
	
	//默认账号放在首位，其他账号按账号名排序
	private void sortListData() {
		List<Map<String, Object>> mtemp=new ArrayList<Map<String,Object>>();
		if(mData!=null){
			for(Map<String, Object>temp:mData){			
				if(mDefaultUID.equals(temp.get("uid").toString())){
					mData.add(0,temp);
				}else{
					GiantLog.d(TAG, "mtemp data:"+temp.size()+"mData size:"+mData.size());
					mtemp.add(temp);
				}			
			}
			//排序账号
			Collections.sort(mtemp, new Comparator<Map<String, Object>>() {

				@Override
				public int compare(Map<String, Object> lhs,
						Map<String, Object> rhs) {
					// Compares the raw account strings, so the order is case-sensitive.
					return ((String) lhs.get("account")).compareTo((String) rhs.get("account"));
				}
			});
			for(Map<String, Object> temp:mtemp){
				
				mData.add(temp);
			}
			//消除列表中相同的元素
			ListUtils.removeDuplicates(mData);
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView userIcon;
		public TextView accountName;
		public TextView nickName;
		public TextView phoneNumber;
		public CheckBox defaultUserSign;
		private Button unBindButton;
	}   
    
	//账号列表
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the row currently being bound, reassigned on every getView call.
		 */
		private ViewHolder holder = null;
		private LayoutInflater mInflater;
		public ImageLoader imageLoader;
		
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			imageLoader=new ImageLoader(AccountSelectedList.this);
		}
		
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		/**
		 * getItem and getItemId return placeholder values; the click listener reads mData by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// New rows are inflated and tagged with a holder; recycled rows reuse the holder from
			// their tag.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(
						R.layout.account_list_item,null);
				holder.userIcon = (ImageView) view.findViewById(R.id.defaultUserIcon);
				holder.accountName = (TextView) view.findViewById(R.id.accountName);
				holder.defaultUserSign = (CheckBox)view.findViewById(R.id.defaultUserSign);
				holder.nickName=(TextView)view.findViewById(R.id.nickName);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(mData.get(position)!=null){
				if(mData.get(position).get("account")!=null){
					String account=mData.get(position).get("account").toString();
					holder.accountName.setText(account);
				}
				if(mData.get(position).get("nickName")!=null){
					String nickName=mData.get(position).get("nickName").toString();
					// An empty nickname shows a fixed placeholder label; a missing key leaves
					// whatever text the recycled view already held.
					if(nickName.equals("")){
						holder.nickName.setText("昵称");
					}else{
						holder.nickName.setText(nickName);
					}
					
				}
				if(mData.get(position).get("photo")!=null){
					String photo=mData.get(position).get("photo").toString();
					if(!photo.equals("")){
						// The photo file name replaces the fileName placeholder in the URL
						// template; an empty name passes an empty URL to the loader.
						String picUrl="http://api.example/upload/fileName".replace("fileName", photo);
						imageLoader.DisplayImage(picUrl, holder.userIcon);
						GiantLog.d(TAG,"picUrl:"+picUrl);
					}else{
						imageLoader.DisplayImage("", holder.userIcon);
					}				
				}
				if(mData.get(position).get("uid")!=null){
					String uid=mData.get(position).get("uid").toString();
					// Both branches set the check state and the colors because a recycled row may
					// still carry the previous row's styling.
					if(mDefaultUID.equals(uid)){
						holder.defaultUserSign.setChecked(true);
						int selected_color=getResources().getColor(R.color.text_selected_color);
						holder.nickName.setTextColor(selected_color);
						holder.accountName.setTextColor(selected_color);
						GiantLog.d(TAG, "isDefaultUID:"+mDefaultUID);
					}else{
						holder.defaultUserSign.setChecked(false);
						int black=getResources().getColor(R.color.black);
						holder.nickName.setTextColor(black);
						holder.accountName.setTextColor(black);
					}
				}
			}		
			return view;
		}

	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int id=view.getId();
			switch (id) {
			// The footer opens LoginActivity to add an account; the back button and top bar ids
			// both act like the back key.
			case R.id.addAccountLayout:					
				Intent intent=new Intent(AccountSelectedList.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			
			default:
				break;
			}		
		}
	}; 
	
	/**
	 * Created as a field while the activity is built on the main thread, so posted messages are
	 * handled there.
	 */
	private Handler mUiHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg){		
			super.handleMessage(msg);
			// Every message cancels the pending progress dialog unless the activity is finishing.
			if(mProgressDialog!=null && !isFinishing()){
    			mProgressDialog.cancel();
    		}				
    		// Text in obj is toasted before the switch for any message except what 1, whose obj is
    		// a uid; for what 0 that toast is its whole effect.
    		if(msg.obj!=null&&msg.what!=1){
    			String strInfo=msg.obj.toString();
            	Toast.makeText(AccountSelectedList.this, strInfo, Toast.LENGTH_LONG).show();
    		}					
			switch (msg.what) {
			case 1:
				//设置默认账号
				mSharedPreferences.edit().putString("default_account_uid", msg.obj.toString()).commit();
				mDefaultUID =mSharedPreferences.getString("default_account_uid", "");
				// A new adapter makes every visible row re-check against the new default.
				MyAdapter adapter=new MyAdapter(AccountSelectedList.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();			
				break;
			case 3:
				// 账号被锁定
				String account=msg.getData().getString("account");
				String hintInfo=getText(R.string.account_tab) + account
						+ getText(R.string.account_lock_hint).toString();
				DialogHelper.show(AccountSelectedList.this,
						R.string.dialog_title, hintInfo, new PositiveCallback() {

							@Override
							public void onPositive() {
								DialogHelper.dismiss();
							}
						}, null);
				break;
			case 9:
				initialDataList();
				break;
			case 18:
				showNetSettingDialog();
				break;
			case 16:
				ToastUtils.showTextToast(AccountSelectedList.this,R.string.net_connect_out);
				break;
			case 46:
				ToastUtils.showTextToast(AccountSelectedList.this,R.string.set_default_account_time_out);
				break;
			default :
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// toThirdApp starts the third-app intent and asks ActivityManager to exit before the
		// normal back handling runs.
		toThirdApp();
		super.onBackPressed();
	}
	
	/**
	 * @see 回到第三方应用并附加玩家默认的账号信息
	 */
	private void toThirdApp() {
		// Custom action whose extras carry a fixed account flag of 1 and the selected uid, which
		// is null if no row was tapped.
		Intent intent = new Intent("com.galbevel.action.thirdApp");
		intent.putExtra("account",1);
		intent.putExtra("uid",mUid);
		startActivity(intent);
		ActivityManager.getInstance().exit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismissed only when finishing, so the dialog window is not left attached to an activity
		// that is going away.
		if(isFinishing()&&mProgressDialog!=null){
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Creates the dialog once, updates its message, then dismisses and reshows it; nothing happens
	 * once the activity is finishing, and the context argument is only used when the dialog is
	 * first created.
	 */
	public void showProgressDialog(Context context, String message,String title) {
		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(message);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.dismiss();
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}
	
	private void showNetSettingDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getText(R.string.dialog_title))
				.setMessage(getText(R.string.net_error))
				.setNegativeButton(getText(R.string.cance_button_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling also dismisses any progress dialog left showing.
								if(mProgressDialog!=null){
									mProgressDialog.dismiss();
								}
								dialog.dismiss();
							}
						})
				.setPositiveButton(getText(R.string.set_net),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Request code 1; onActivityResult checks the network again when
								// the settings screen returns.
								startActivityForResult(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS), 1);
							}
						});
		Dialog dialog = alertBuilder.create();
		if (!dialog.isShowing()) {
			dialog.show();
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(!HttpURLConnectionHelper.isNetWorkAvailable(this)){
			showNetSettingDialog();
		}else{
			getAllAccountList();
		}
	}
	
}
