/*
 * Shows the accounts stored on the device in a dialog-sized window, with the current default
 * account first and the rest sorted by account name, and lets the user tap one to make it the
 * default on the server. A tap builds an encrypted request and sends it asynchronously. The uid is
 * DES-encrypted with a key derived from that account's token, and the token is RSA-encrypted with
 * a public key loaded from disk. Reply callbacks post Messages to mUiHandler, which dismisses the
 * progress dialog, shows toasts, saves the new default uid and closes the window. Some replies
 * open phone or identification verification screens instead. mData, mSortData and mDefaultUID are
 * shared by the loader, the sorter, the adapter and the handler, so initialDataList must run
 * before rows are shown or tapped.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.environment.Path;
import giant.image.ImageLoader;
import com.galbevel.lib.model.ActivityManager;
import giant.model.UserItem;
import giant.net.AsyncHttpRunner;
import giant.net.HttpURLConnectionHelper;
import giant.net.RequestListener;
import giant.utils.Base64;
import giant.utils.GiantLog;
import giant.utils.ListUtil;
import giant.utils.TimeUtils;
import giant.utils.ToastUtils;
import giant.utils.des.DESUtil;
import giant.utils.des1.DESManager;
import giant.utils.rsa.test3.interfaces.RSAKey;
import giant.utils.rsa.test3.interfaces.RSATool;
import giant.utils.rsa.test3.interfaces.RSAToolFactory;
import giant.view.DialogHelper;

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

public class AccountSelectedListDialogActivity extends Activity {
	private final static String TAG = "AccountManageActivity";
	private TextView mTitleText;
	private Button mEditButton, mBackButton;
	private RelativeLayout mTopLayout;
	private ProgressDialog mProgressDialog;
	private ListView mListView;
	private UserDBT mUserDBT;
	/**
	 * Raw rows returned by UserDBT.query, in database order.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Display order of the rows. The adapter and the click listener both index this list by list
	 * position.
	 */
	private List<Map<String, Object>> mSortData;
	private RelativeLayout mAddAccountLayout;

	/**
	 * Uid of the default account from preference "default_account_uid". It is an empty string when
	 * none is saved, so then no row is marked as default.
	 */
	private String mDefaultUID;
	private SharedPreferences mSharedPreferences;
	private RSATool mRSATool;
	private RSAKey mRSAPublicKey;
	/**
	 * When 1, newly inflated rows use the unbind layout instead of the normal item layout.
	 */
	private int unBind;

	private boolean isEdit = true;
	
	/**
	 * Created without a looper on the thread that builds the activity, so messages from the
	 * network callbacks are handled there. Codes: 1 means success with the uid in obj; 3 means the
	 * account is locked, with the account name in obj; 9 reloads the list; 16 is an IO failure; 46
	 * is a failed or timed-out request; 5 only closes the progress dialog.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mProgressDialog != null && !isFinishing()) {
				mProgressDialog.cancel();
			}
			// Code 1 is excluded because its obj is a uid, not text for the user. Any other
			// message with an obj is toasted, including server strInfo sent with what 0 and the
			// account name sent with code 3.
			if (msg.obj != null && msg.what != 1) {
				final String strInfo = (String) msg.obj.toString();

				Toast.makeText(AccountSelectedListDialogActivity.this, strInfo, Toast.LENGTH_LONG).show();
			}
			switch (msg.what) {
			
			case 1:
				// commit writes synchronously, so the value read back on the next line is the one
				// just saved.
				mSharedPreferences.edit().putString("default_account_uid", msg.obj.toString()).commit();
				mDefaultUID = mSharedPreferences.getString("default_account_uid", "");
				// Re-sorts so the new default is placed first before the window closes.
				sortListData();
				MyAdapter adapter = new MyAdapter(AccountSelectedListDialogActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				finish();
				break;
			case 16:
				ToastUtils.showTextToast(AccountSelectedListDialogActivity.this, R.string.net_connect_out);
				break;
			case 3:
				// The hint text is the account_tab string, then the account name, then the
				// account_lock_hint string.
				final String hintInfo = getText(R.string.account_tab).toString()+msg.obj.toString()+getText(R.string.account_lock_hint).toString();
				DialogHelper.showQuestionDialog(AccountSelectedListDialogActivity.this, R.string.dialog_title, hintInfo, new DialogHelper.OnClickYesListener() {
							@Override
							public void onClickYes() {
								DialogHelper.cancelDialog();
							}
						}, null);
				break;
			case 9:
				initialDataList();
				break;
			case 46:
				ToastUtils.showTextToast(AccountSelectedListDialogActivity.this, R.string.set_default_account_time_out);
				break;
			
			default:
				break;
			}

		};

	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_select_dialog);
		ActivityManager.getInstance().addActivity(this);
		bindView();

		// Sizes the window to 60% of the screen height and the full width, centred, with no
		// dimming behind it.
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// 屏幕高度
		int screenHeight = dMetrics.heightPixels;
		int screenWidth = dMetrics.widthPixels;

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = (int) (screenHeight * 0.6);
		layoutParams.width = (int) (screenWidth * 1.0);
		layoutParams.alpha = 1.0f; // 设置本身透明度
		layoutParams.dimAmount = 0.0f; // 设置黑暗度
		getWindow().setAttributes(layoutParams);
		getWindow().setGravity(Gravity.CENTER);
		// The list is loaded before the key, so accounts still appear if loading the key throws.
		initialDataList();
		try {
			// A failure here is only printed, and mRSAPublicKey is left null.
			initalRSAKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the public key only if the file at Path.getRsaPath exists, then stores the result in
	 * AppData, which can be null when there is no file.
	 */
	private void initalRSAKey() throws Exception {

		mRSATool = RSAToolFactory.getRSATool();
		String mRSAPath = Path.getRsaPath(this);
		File file = new File(mRSAPath);
		if (file.exists()) {
			mRSAPublicKey = mRSATool.loadPublicKey(file);
		}
		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
	}

	private void bindView() {
		mListView = (ListView) findViewById(R.id.accountList);
		MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// If AppData has no udid, the "udid" preference is used instead (empty string if
				// missing) and cached back into AppData.
				String udid = AppData.getInstance().getUdid();
				if (AppData.getInstance().getUdid() == null) {

					udid = mSharedPreferences.getString("udid", "");
					AppData.getInstance().setUdid(udid);
				}
				// The row position maps into mSortData, the same list the adapter displays.
				if (mSortData.get(position) != null) {
					String uid = mSortData.get(position).get("uid").toString();
					String token = mSortData.get(position).get("tokenring").toString();
					String account = mSortData.get(position).get("account").toString();
					
					GiantLog.d(TAG, "udid:" + udid + " uid:" + uid + "acccount " + account);
					try {
						setDefaultAccount(udid, uid, token, account);
					} catch (Exception e) {
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(46);
					}
				}

			}
		});

	}

	/**
	 * Puts the row whose uid equals mDefaultUID at index 0, sorts the other rows by account using
	 * case-sensitive String.compareTo, and appends them. Example: default "b2" with others "zed",
	 * "Amy" and "carl" gives b2, Amy, carl, zed. Each row needs a non-null uid and a String
	 * account.
	 */
	private void sortListData() {
		List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

		if (mData != null) {
			for (Map<String, Object> mtemp : mData) {
				if (mDefaultUID.equals(mtemp.get("uid").toString())) {
					mSortData.add(0, mtemp);
				} else {
					GiantLog.d(TAG, "mtemp data:" + mtemp.size() + "msOrtData size:" + mSortData.size());
					arrayList.add(mtemp);
				}
			}
			Collections.sort(arrayList, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> stringObjectMap, Map<String, Object> stringObjectMap2) {
					return ((String) stringObjectMap.get("account")).compareTo((String) stringObjectMap2.get("account"));
				}
			});
			for (Map<String, Object> arrayTemp : arrayList) {
				mSortData.add(arrayTemp);
			}
			ListUtil.removeDuplicateWithOrder(mSortData);
		}
	}

	/**
	 * With no network, this only shows a toast. Otherwise it shows progress and sends udid, the
	 * DES-encrypted uid plus timestamp, and the RSA-encrypted, Base64, URL-encoded token plus
	 * timestamp. The DES key is the first 24 characters of DESUtil.strMD5(token).
	 */
	private void setDefaultAccount(String udid, final String uid, final String token, final String account) throws Exception {
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
			ToastUtils.showTextToast(this, R.string.network_not_avaiable);

		} else {
			showProgressDialog(this, getText(R.string.progress_dialog_message).toString(), getText(R.string.dialog_title).toString());
			String url = "http://service.sample-host.example/common/account/setdefault";
			final String desKey = DESUtil.strMD5(token).substring(0, 24);
			String desIv = AppData.getInstance().getDesIv();
			GiantLog.d(TAG, "set account desIV:" + desIv);
			String tokenRingTime = token + TimeUtils.getCurrentServerTimeStamp();
			String uidTime = uid + TimeUtils.getCurrentServerTimeStamp();
			DESManager desManager = DESManager.getInstance();
			// DESManager is a shared singleton. The key and IV set here are also the ones the
			// success callback uses to decrypt unify_tokenring.
			desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
			desManager.setDesIv(desIv);
			String desUid = desManager.encrypt(uidTime);
			GiantLog.d(TAG, "set account desUid:" + desUid);

			byte[] enCryptToken = this.mRSATool.encryptWithKey(tokenRingTime.getBytes(), this.mRSAPublicKey);
			String base64EncrypToken = Base64.encode(enCryptToken);
			String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
			GiantLog.d(TAG, "set default account:uid:" + uidTime);

			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", desUid));
			parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
			// All results are turned into messages for mUiHandler, so the progress dialog is
			// closed in every path.
			AsyncHttpRunner.request(url, parames, new RequestListener() {

				@Override
				public void onComplete(String data) {
					GiantLog.d(TAG, "set default account data:" + data);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						int code = jsonObject.getInt("code");
						switch (code) {
						case 0:
							// The success message carries the uid. It is sent with code 1 even
							// when decryption below fails, so the default is still saved locally.
							Message message = mUiHandler.obtainMessage();
							message.obj = uid;

							String dataObject = jsonObject.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);
							String unifyTokenRing = dataJsonObject.getString("unify_tokenring");
							GiantLog.d(TAG, "default account unify TokenRing received");
							// Only the decrypted value reaches UserItem. If decryption throws,
							// UserItem keeps its previous token ring and default account.
							try {
								// only store the token ring when it can be decrypted
								unifyTokenRing = DESManager.getInstance().decrypt(unifyTokenRing);
								UserItem.getInstance().setUnifyTokenRing(unifyTokenRing);
								UserItem.getInstance().setDefaultAccount(account);
								GiantLog.d(TAG, "default account unify TokenRing decrypted");
							} catch (Exception e) {
								e.printStackTrace();
							}
							GiantLog.d(TAG, "uid:" + uid);

							message.what = 1;
							message.sendToTarget();
							break;

						// This reply code carries a dataObject with isbindPhone, state and, on the
						// phone branch, phonenum. It leads either to the lock dialog or to a
						// verification screen.
						case 88888888:
							
							int isBindPhone;
							String dataObject2 = jsonObject.getString("dataObject");
							JSONObject dataJsonObject2 = new JSONObject(dataObject2);
							
							isBindPhone = dataJsonObject2.getInt("isbindPhone");
							int state=dataJsonObject2.getInt("state");
							//本次登陆是否是公司锁定
							int isLockByCompany=state&0x00000002;
							// This message is sent with code 5 only on the verification branches,
							// and only to close the progress dialog.
							Message msg = mUiHandler.obtainMessage();
							if(isLockByCompany==2){
								
								
								Message message3 = mUiHandler.obtainMessage();
								message3.what = 3;
								message3.obj = account;
								message3.sendToTarget();

							}else{
							
								// If isbindPhone is 1, the user goes to phone verification, with
								// the account, phone number, token and uid stored in UserItem. Any
								// other value leads to identification, with the uid, token and a
								// regenerated DES key stored in UserItem.
								if (isBindPhone == 1) {

									msg.what = 5;
									msg.sendToTarget();
									Intent intent = new Intent(AccountSelectedListDialogActivity.this, PhoneVerifyLoginActivity.class);
									intent.putExtra("phone_verify_only", true);
									UserItem.getInstance().setAccount(account);
									String phoneNumber = dataJsonObject2.getString("phonenum");
									UserItem.getInstance().setPhoneNumber(phoneNumber);
									UserItem.getInstance().setTokenring(token);
									UserItem.getInstance().setUid(uid);
									startActivity(intent);
									
								} else {
									//非防沉迷认证
									msg.what = 5;
									msg.sendToTarget();
									Intent intent = new Intent(AccountSelectedListDialogActivity.this, NonAddictedIdentificationActivity.class);
									intent.putExtra("identification_verify_only", true);
									UserItem.getInstance().setUid(uid);
									UserItem.getInstance().setTokenring(token);
									UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
									startActivity(intent);
									
								}
							}
							

							break;
						// For any other code, the server's strInfo is sent with what 0 and shown
						// as a toast.
						default:
							String strInfo = jsonObject.getString("strInfo");
							Message message4 = mUiHandler.obtainMessage();
							message4.obj = strInfo;
							message4.sendToTarget();

							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mUiHandler.sendEmptyMessage(46);
					}
				}

				@Override
				public void onIOException(IOException e) {
					GiantLog.e(TAG, "set default account  IOexception:" + e);
					// Network IO failures show the connection-timeout toast.
					mUiHandler.sendEmptyMessage(16);
				}

				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "set default account  exception:" + e);
					mUiHandler.sendEmptyMessage(46);
				}

			});
		}
	}

	/**
	 * Rebuilds both lists from scratch, reloads preferences and the database, sorts, and sets a
	 * fresh adapter. It runs from onCreate and on message 9.
	 */
	private void initialDataList() {
		mData = new ArrayList<Map<String, Object>>();
		mSortData = new ArrayList<Map<String, Object>>();

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mDefaultUID = mSharedPreferences.getString("default_account_uid", "");
		String udid = mSharedPreferences.getString("udid", "");
		if (!udid.equals("")) {
			AppData.getInstance().setUdid(udid);
		}

		if (mUserDBT == null) {
			mUserDBT = new UserDBT(this);
		}
		// The database is opened only for the duration of the query.
		mUserDBT.open();
		mData = mUserDBT.query();
		mUserDBT.close();
		sortListData();
		MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {

		// Back opens MainTabActivity on tab index 1 before this window finishes.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("current_tab_index", 1);
		startActivity(intent);

		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The dialog is dismissed only when finishing, so the progress window does not outlive the
		// activity.
		if (this.isFinishing()) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	/**
	 * Ignored while finishing. The dialog is created once and reused; dismissing it before calling
	 * show restarts it with the new message.
	 */
	public void showProgressDialog(Context context, String message, String title) {
		if (!this.isFinishing()) {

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

	/**
	 * Caches the child views of a row, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView userIcon;
		public TextView accountName;
		public TextView nickName;
		public TextView phoneNumber;
		public CheckBox defaultUserSign;
		private Button unBindButton;
	}

	/**
	 * Reads mSortData and mDefaultUID directly from the activity. A new adapter is set after each
	 * re-sort so the list redraws.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder holder = null;
		public ImageLoader imageLoader;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(AccountSelectedListDialogActivity.this);
		}

		@Override
		public int getCount() {
			// mSortData is null when bindView sets the first adapter, before initialDataList has
			// built the list.
			return mSortData == null ? 0 : mSortData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				holder = new ViewHolder();

				// The layout is chosen only when a row is first inflated; recycled rows keep
				// whichever layout they were created with.
				if (unBind == 1) {
					convertView = mInflater.inflate(R.layout.account_list_unbind_item, null);

				} else {
					convertView = mInflater.inflate(R.layout.account_list_item, null);
				}

				holder.userIcon = (ImageView) convertView.findViewById(R.id.defaultUserIcon);

				holder.accountName = (TextView) convertView.findViewById(R.id.accountName);

				holder.defaultUserSign = (CheckBox) convertView.findViewById(R.id.defaultUserSign);
				holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mSortData.get(position) != null) {
				if (mSortData.get(position).get("account") != null) {
					String account = mSortData.get(position).get("account").toString();
					holder.accountName.setText(account);
				}

				if (mSortData.get(position).get("nickName") != null) {
					String nickName = mSortData.get(position).get("nickName").toString();
					// An empty nickname shows the placeholder "昵称" instead of blank text.
					if(nickName.equals("")){
						holder.nickName.setText("昵称");
					}else{
						holder.nickName.setText(nickName);
					}
				}
				
				
				if (mSortData.get(position).get("photo") != null) {
					String photo = mSortData.get(position).get("photo").toString();
					if(!photo.equals("")){
						// The photo file name replaces "fileName" in the upload URL. An empty
						// photo passes "" to the loader.
						String picUrl = "http://service.sample-host.example/upload/fileName".replace("fileName", photo);
						this.imageLoader.DisplayImage(picUrl, holder.userIcon);
						GiantLog.d(TAG, "picUrl:" + picUrl);
					}else{
						this.imageLoader.DisplayImage("", holder.userIcon);
					}

				}

				if (mSortData.get(position).get("uid") != null) {
					String uid = mSortData.get(position).get("uid").toString();

					// Both branches set the checkbox and colours explicitly, because a recycled
					// row still carries the state of the row it showed before.
					if (mDefaultUID.equals(uid)) {
						holder.defaultUserSign.setChecked(true);
						int SELECTED_COLOR=getResources().getColor(R.color.text_selected_color);
						holder.nickName.setTextColor(SELECTED_COLOR);
						holder.accountName.setTextColor(SELECTED_COLOR);
						GiantLog.d(TAG, "isDefaultUID:" + mDefaultUID);
					} else {
						holder.defaultUserSign.setChecked(false);
						int BLACK_COLOR=getResources().getColor(R.color.black);
						holder.nickName.setTextColor(BLACK_COLOR);
						holder.accountName.setTextColor(BLACK_COLOR);
					}
				}

			}
			return convertView;

		}

	}

}
