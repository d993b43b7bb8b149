package giant.activity;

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
import android.provider.Settings;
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

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.image.ImageLoader;
import com.galbevel.lib.model.ActivityManager;
import giant.model.UserItem;
import giant.utils.ListUtil;
import giant.utils.TimeUtils;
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

/**
 * Entries in mData are indexed by list position in both the adapter and the click handlers, so the
 * list must not change between drawing a row and handling a click on it.
 */
public class AccountManageActivity extends Activity {

	private ListView mListView;
	/**
	 * Rows loaded from the local user table; each map is read with the keys uid, tokenring,
	 * account, phone_number, isBindPhone, nickName and photo.
	 */
	private List<Map<String, Object>> mData;
	private RelativeLayout mAddAccountLayout;
	private Button mBackButton;
	private UserDBT mUserDBT;
	private RelativeLayout mTopLayout;
	private TextView mTitleText;
	private SharedPreferences mSharedPreferences;
	/**
	 * Uid of the current default account, read from the default_account_uid preference; the
	 * adapter compares each row's uid to it to decide which row is checked.
	 */
	private String mDefaultUID;
	private Button mEditButton;
	/**
	 * 1 while the list is in unbind mode and 0 otherwise; getView reads it only when it inflates a
	 * new row, to pick the row layout.
	 */
	private int unBind;
	/**
	 * True means the next press on the edit button enters unbind mode; false means it leaves it.
	 */
	private boolean isEdit = true;
	private ProgressDialog mProgressDialog;

	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;
	private static final String TAG = "AccountManageActivity";
	/**
	 * Every message cancels the progress dialog first, so any reply, including message 5 sent just
	 * before another activity opens, ends the wait. What 1 carries a uid in obj rather than
	 * display text, so it is kept out of the toast; a server error message keeps the default what
	 * of 0, so it is shown as a toast and then falls through to the default case.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (mProgressDialog != null && !isFinishing()) {

				mProgressDialog.cancel();
			}
			if (msg.obj != null && msg.what != 1)
				{
					String strInfo = msg.obj.toString();

					ToastUtils.showTextToast(AccountManageActivity.this, strInfo);
				}

			switch (msg.what) {

			case 1:
				// The new default uid is saved and then read back into mDefaultUID, and a fresh
				// adapter redraws every row so the check mark moves to the new default.
				mSharedPreferences.edit().putString("default_account_uid", msg.obj.toString()).commit();
				mDefaultUID = mSharedPreferences.getString("default_account_uid", "");

				MyAdapter adapter = new MyAdapter(AccountManageActivity.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				break;

			case 3:
				String account = msg.getData().getString("account");

				String hintInfo = getText(R.string.account_tab) + account
						+ getText(R.string.account_lock_hint).toString();

				DialogHelper.showQuestionDialog(AccountManageActivity.this, R.string.dialog_title, hintInfo,
						new DialogHelper.OnClickYesListener() {
							@Override
							public void onClickYes() {
								DialogHelper.cancelDialog();
							}
						}, null);

				break;

			// Message 9 rebuilds the list from the local database.
			case 9:
				initialDataList();
				break;

			case 16:

				ToastUtils.showTextToast(AccountManageActivity.this, R.string.net_connect_out);

				break;

			case 18:
				// Message 18 comes from getAllAccountList when no network is available.
				showNetSettingDialog();

				break;

			case 46:
				ToastUtils.showTextToast(AccountManageActivity.this, R.string.set_default_account_time_out);

				break;

			default:
				break;
			}


		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int resId = v.getId();
			if (resId == R.id.addAccountLayout) {

				Intent intent = new Intent(AccountManageActivity.this, LoginActivity.class);
				startActivity(intent);
			} else if (resId == R.id.topLayout || resId == R.id.backButton) {

				onBackPressed();
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// bindView must run before the account list is requested, because the reply handler uses
		// mListView. If key loading throws, the error is only printed and the public key stays
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		ActivityManager.getInstance().addActivity(this);

		bindView();
		getAllAccountList();

		try {
			initalRSAKey();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void getAllAccountList() {

		// With no network, only the settings prompt is shown. Otherwise the progress dialog is
		// shown, and AppData posts its result to mUiHandler, where message 9 reloads the list.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this))
			mUiHandler.sendEmptyMessage(18);
		else {
			showProgressDialog(this, getText(R.string.progress_dialog_message).toString(),
					getText(R.string.dialog_title).toString());

			try {

				AppData.getInstance().getAllBindAccountList(this, mUiHandler);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	private void initalRSAKey() throws Exception {

		// The key is loaded only when a file exists at the RSA path; otherwise null is stored in
		// AppData. setDefaultAccount later encrypts with this key.
		mRSATool = RSAToolFactory.getRSATool();

		String mRSAPath = Path.getRsaPath(this);
		File file = new File(mRSAPath);

		if (file.exists()) {

			mRSAPublicKey = mRSATool.loadPublicKey(file);
		}
		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
	}

	private void bindView() {

		mEditButton = (Button) findViewById(R.id.editButton);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The edit button stays hidden unless a nonzero bound-account count was saved earlier.
		int currentSize = mSharedPreferences.getInt("bind_account_current_size", 0);
		if (currentSize != 0) {

			mEditButton.setVisibility(View.VISIBLE);
		}
		mEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isEdit) {

					// A new adapter is set on each toggle because setting an adapter discards the
					// ListView's recycled rows, so every row is inflated again with the layout for
					// the new mode.
					unBind = 1;
					mEditButton.setText(getText(R.string.finish));
					MyAdapter adapter = new MyAdapter(AccountManageActivity.this);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					isEdit = false;

				} else {

					unBind = 0;
					mEditButton.setText(getText(R.string.edit));
					MyAdapter adapter = new MyAdapter(AccountManageActivity.this);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					isEdit = true;
				}
			}
		});
		mListView = (ListView) findViewById(R.id.accountList);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		View footerView = LayoutInflater.from(this).inflate(R.layout.add_account, null);
		mAddAccountLayout = (RelativeLayout) footerView.findViewById(R.id.addAccountLayout);
		mAddAccountLayout.setOnClickListener(onClickListener);
		// The footer is added only once, even though initialDataList inflates and tries to add
		// another. It is added before setAdapter, which older ListView versions require.
		if (mListView.getFooterViewsCount() == 0) {

			mListView.addFooterView(footerView);
		}

		MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// If AppData has no udid yet, the saved udid preference is used and copied into
				// AppData, so later requests find it there.
				String udid = AppData.getInstance().getUdid();
				if (AppData.getInstance().getUdid() == null) {

					udid = mSharedPreferences.getString("udid", "");
					AppData.getInstance().setUdid(udid);
				}

				if (mData.get(position) != null) {

					String uid = mData.get(position).get("uid").toString();
					String token = mData.get(position).get("tokenring").toString();
					String account = mData.get(position).get("account").toString();
					GiantLog.d(TAG, ("udid:" + udid + " uid:" + uid) + "acccount " + account);

					try {
						setDefaultAccount(udid, uid, token, account);
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception while building the encrypted request shows the timeout
						// toast, through message 46.
						mUiHandler.sendEmptyMessage(46);
					}
				}

			}

		});
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.account_manage));

	}

	private void unbind(final int position) {

		// A row with a non-empty phone number is sent to phone verification; any other row goes to
		// identification. Both get the phone_account_unbind flag plus the row's uid and token.
		// isBindPhone is only logged and does not choose the path.
		if (mData.get(position) != null) {

			final String uid = mData.get(position).get("uid").toString();
			final String token = mData.get(position).get("tokenring").toString();
			final String phoneNumber = mData.get(position).get("phone_number").toString();
			final String account = mData.get(position).get("account").toString();
			String isBindPhone = mData.get(position).get("isBindPhone").toString();
			GiantLog.d(TAG, "isBindPhone:" + isBindPhone + "phoneNumber" + phoneNumber);
			if (!phoneNumber.equals("")) {

				Intent intent = new Intent(this, PhoneVerifyLoginActivity.class);
				intent.putExtra("new_bind_phone_number", phoneNumber);
				intent.putExtra("account", account);
				intent.putExtra("phone_account_unbind", true);
				intent.putExtra("uid", uid);
				intent.putExtra("token", token);
				startActivity(intent);
			} else {

				Intent intent = new Intent(this, NonAddictedIdentificationActivity.class);
				intent.putExtra("account", account);
				intent.putExtra("phone_account_unbind", true);
				intent.putExtra("uid", uid);
				intent.putExtra("token", token);
				startActivity(intent);
			}
		}
	}

	private void setDefaultAccount(String udid, final String uid, final String token, final String account) throws Exception {

		// Without a network, only a toast is shown and no request is sent, so no progress dialog
		// appears.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {

			ToastUtils.showTextToast(this, R.string.network_not_avaiable);
		} else {

			showProgressDialog(this, getText(R.string.progress_dialog_message).toString(),
					getText(R.string.dialog_title).toString());

			String url = "http://api.example/common/account/setdefault";

			// The DES key is the first 24 characters of the token's MD5 string. It is kept final
			// because the identification branch in the reply stores it in UserItem.
			final String desKey = Md5Util.strMD5(token).substring(0, 24);
			String desIv = AppData.getInstance().getDesIv();
			GiantLog.d(TAG, "set account desIV:" + desIv);
			// The server timestamp is appended to both the token and the uid before encryption, so
			// each request carries different ciphertext.
			String tokenRingTime = token + TimeUtils.getCurrentServerTimeStamp();
			String uidTime = uid + TimeUtils.getCurrentServerTimeStamp();

			// DESManager is a shared singleton. The key and IV set here stay in place and are
			// reused below to decrypt unify_tokenring, so another caller changing them before the
			// reply arrives would break that decryption.
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(DESManager.getInstance().generateKey(desKey));
			desManager.setDesIv(desIv);

			final String desUid = desManager.encrypt(uidTime);
			GiantLog.d(TAG, "set account desUid:" + desUid);
			// The token is RSA-encrypted with the public key, then Base64-encoded and URL-encoded
			// before it is sent; the uid is sent DES-encrypted instead.
			byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);

			String base64EncrypToken = Base64.encode(enCryptToken);

			String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
			GiantLog.d(TAG, "set default account:uid:" + uidTime + "token:" + base64EncrypToken);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("udid", udid));
			parames.add(new BasicNameValuePair("uid", desUid));
			parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));

			AsyncHttpRunner.request(url, parames, new RequestListener() {

				@Override
				public void onComplete(String response) {

					GiantLog.d(TAG, "set default account data:" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						// Code 0 means success. The special code 88888888 leads to the lock and
						// verification checks. Any other code shows the server's strInfo text as a
						// toast.
						if (code != 0) {

							if (code != 88888888) {

								String strInfo = jsonObject.getString("strInfo");
								Message message = mUiHandler.obtainMessage();

								message.obj = strInfo;
								message.sendToTarget();
							} else {

								String dataObject = jsonObject.getString("dataObject");
								JSONObject dataJsonObject = new JSONObject(dataObject);
								int isBindPhone = dataJsonObject.getInt("isbindPhone");

								// bit 2 of the state marks an account locked by the company
								int state = dataJsonObject.getInt("state");
								// Example: state 6 gives 6 & 2 = 2, so the account counts as
								// locked, while state 5 gives 0.
								int isLockByCompany = state & 2;

								Message msg = mUiHandler.obtainMessage();
								if (isLockByCompany == 2) {

									Message message = mUiHandler.obtainMessage();
									// Message 3 builds the lock notice from the account name
									// passed in the bundle.
									message.what = 3;
									Bundle bundle = new Bundle();
									bundle.putString("account", account);
									message.setData(bundle);
									message.sendToTarget();
								} else {

									if (isBindPhone == 1) {

										// Message 5 has no case of its own; it is sent only so the
										// handler cancels the progress dialog before the
										// verification screen opens.
										msg.what = 5;
										msg.sendToTarget();

										Intent intent = new Intent(AccountManageActivity.this,
												PhoneVerifyLoginActivity.class);
										intent.putExtra("phone_verify_only", true);
										// Before verification starts, the account, phone number,
										// token and uid are stored on the shared UserItem, which
										// the phone verification screen can read.
										UserItem.getInstance().setAccount(account);
										String phoneNumber = dataJsonObject.getString("phonenum");
										UserItem.getInstance().setPhoneNumber(phoneNumber);
										UserItem.getInstance().setTokenring(token);
										UserItem.getInstance().setUid(uid);
										startActivity(intent);
									} else {
										msg.what = 5;
										msg.sendToTarget();

										Intent intent = new Intent(AccountManageActivity.this,
												NonAddictedIdentificationActivity.class);
										// The identification path also stores the DES key
										// generated from the token in UserItem.
										intent.putExtra("identification_verify_only", true);
										UserItem.getInstance().setUid(uid);
										UserItem.getInstance().setTokenring(token);
										UserItem.getInstance().setDesKey(
												DESManager.getInstance().generateKey(desKey));
										startActivity(intent);
									}

								}

							}
						} else {

							Message message = mUiHandler.obtainMessage();
							// The uid travels in obj so that the what 1 handler can save it as the
							// new default.
							message.obj = uid;
							String dataObject = jsonObject.getString("dataObject");
							JSONObject dataJsonObject = new JSONObject(dataObject);

							String unifyTokenRing = dataJsonObject.getString("unify_tokenring");
							GiantLog.d(TAG, "default account unify TokenRing received");
							try {
								// Decryption uses the key and IV set above. A failure is only
								// printed, and the default account is still refreshed through
								// message 1.
								unifyTokenRing = DESManager.getInstance().decrypt(unifyTokenRing);
								UserItem.getInstance().setUnifyTokenRing(unifyTokenRing);
								UserItem.getInstance().setDefaultAccount(account);
								GiantLog.d(TAG, "default decry account unify TokenRing done");
							} catch (Exception e) {
								e.printStackTrace();
							}

							GiantLog.d(TAG, "uid:" + uid);

							message.what = 1;
							message.sendToTarget();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON, or that lacks a required field, shows
						// the timeout toast.
						mUiHandler.sendEmptyMessage(46);
					}
				}

				@Override
				public void onIOException(IOException e) {

					GiantLog.e(TAG, "set default account  IOexception:" + e);
					// Network I/O failures map to message 16, and any other error maps to message
					// 46.
					mUiHandler.sendEmptyMessage(16);

				}

				@Override
				public void onError(final Exception e) {

					GiantLog.e(TAG, "set default account  exception:" + e);
					mUiHandler.sendEmptyMessage(46);
				}

			});
		}

	}

	private void initialDataList() {

		// The database is opened only around the query and closed right after it. Duplicates are
		// then removed while the first occurrence of each entry keeps its place.
		mData = new ArrayList<Map<String, Object>>();
		if (mUserDBT == null)
			mUserDBT = new UserDBT(this);
		mUserDBT.open();
		mData = mUserDBT.query();
		mUserDBT.close();

		ListUtil.removeDuplicateWithOrder(mData);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences are read again here, because login or verification screens opened from
		// this screen may have changed them.
		mDefaultUID = mSharedPreferences.getString("default_account_uid", "");
		String udid = mSharedPreferences.getString("udid", "");

		View footerView = LayoutInflater.from(this).inflate(R.layout.add_account, null);
		mAddAccountLayout = (RelativeLayout) footerView.findViewById(R.id.addAccountLayout);
		mAddAccountLayout.setOnClickListener(onClickListener);
		if (mListView.getFooterViewsCount() == 0) {

			mListView.addFooterView(footerView);
		}

		MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		// An empty saved udid leaves AppData's current udid as it is.
		if (!udid.equals(""))
			AppData.getInstance().setUdid(udid);
	}

	private void sortListData() {

		List<Map<String, Object>> mtemp = new ArrayList<Map<String, Object>>();
		if (mData != null) {

			for (Map<String, Object> temp : mData) {

				if (mDefaultUID.equals(temp.get("uid").toString())) {

					mData.add(0, temp);

				} else {

					GiantLog.d(TAG, "mtemp data:" + temp.size() + "mData size:" + mData.size());
					mtemp.add(temp);
				}
			}

			Collections.sort(mtemp, new Comparator<Map<String, Object>>() {

				@Override
				public int compare(Map<String, Object> item1, Map<String, Object> item2) {

					String value1 = (String) item1.get("account");
					String value2 = (String) item2.get("account");

					return value1.compareTo(value2);
				}
			});

			for (Map<String, Object> temp : mtemp) {

				mData.add(temp);
			}
			
			ListUtil.removeDuplicateWithOrder(mData);
		}
	}

	/**
	 * Caches the views of one row in the row's tag, so a recycled row skips the findViewById
	 * lookups; unBindButton is set only for the unbind layout.
	 */
	public final class ViewHolder {
		public TextView accountName;
		public TextView nickName;
		public TextView phoneNumber;
		public ImageView userIcon;
		public CheckBox defaultUserSign;
		private Button unBindButton;
	}

	public class MyAdapter extends BaseAdapter {
		public ImageLoader imageLoader;

		private LayoutInflater mInflater;
		private ViewHolder holder = null;

		/**
		 * Each adapter gets its own image loader, and the screen creates a new adapter on every
		 * mode change and default change.
		 */
		public MyAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(AccountManageActivity.this);
		}

		@Override
		public int getCount() {

			// Returns 0 while mData is null, so the list can be drawn before any data is loaded.
			return mData == null ? 0 : mData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {


			if (convertView == null) {
				holder = new ViewHolder();

				// The layout is chosen only when a row is first inflated, so a recycled row keeps
				// the layout it was created with until a new adapter is set.
				if (unBind == 1) {

					convertView = mInflater.inflate(R.layout.account_list_unbind_item, null);
				} else {

					convertView = mInflater.inflate(R.layout.account_list_item, null);
				}

				holder.userIcon = (ImageView) convertView.findViewById(R.id.defaultUserIcon);
				holder.accountName = (TextView) convertView.findViewById(R.id.accountName);
				holder.defaultUserSign = (CheckBox) convertView.findViewById(R.id.defaultUserSign);
				holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
				if (unBind == 1) {
					holder.unBindButton = (Button) convertView.findViewById(R.id.unbindButton);
					// In unbind mode the default-account check box is hidden but keeps its space,
					// so the layout does not shift.
					holder.defaultUserSign.setVisibility(View.INVISIBLE);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (unBind == 1 && holder.unBindButton != null) {
				// The listener is set again on every call because a recycled row can show a
				// different position, and the listener must capture the current position.
				holder.unBindButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						unbind(position);

					}
				});
			}

			if (mData.get(position) != null) {

				if (mData.get(position).get("account") != null) {

					String account = mData.get(position).get("account").toString();

					holder.accountName.setText(account);
				}

				if (mData.get(position).get("nickName") != null) {

					String nickName = mData.get(position).get("nickName").toString();

					if (nickName.equals("")) {

						// An empty nickname shows a fixed placeholder string instead.
						holder.nickName.setText("\u6635\u79f0");
					} else {

						holder.nickName.setText(nickName);
					}

				}
				if (mData.get(position).get("photo") != null) {

					String photo = mData.get(position).get("photo").toString();
					if (!photo.equals("")) {

						String picUrl = "http://api.example/upload/fileName";
						// The literal word fileName in the URL template is replaced with the photo
						// value, so a photo of abc.jpg yields an upload path ending in abc.jpg.
						String str = picUrl.replace("fileName", photo);
						imageLoader.DisplayImage(str, holder.userIcon);
						GiantLog.d(TAG, "picUrl:" + str);
					} else {

						// Rows without a photo pass an empty URL to the loader, so a recycled row
						// is not left showing another account's picture.
						imageLoader.DisplayImage("", holder.userIcon);
					}
				}

				if (mData.get(position).get("uid") != null) {

					String uid = mData.get(position).get("uid").toString();
					// Both branches set the check state and the text colors, because a recycled
					// row would otherwise keep the styling of the row it showed before.
					if (mDefaultUID.equals(uid)) {

						holder.defaultUserSign.setChecked(true);
						int selected_color = getResources().getColor(R.color.text_selected_color);
						holder.nickName.setTextColor(selected_color);
						holder.accountName.setTextColor(selected_color);
						GiantLog.d(TAG, "isDefaultUID:" + mDefaultUID);
					} else {
						holder.defaultUserSign.setChecked(false);
						int black = getResources().getColor(R.color.black);
						holder.nickName.setTextColor(black);
						holder.accountName.setTextColor(black);
					}
				}

			}

			return convertView;
		}

	}

	@Override
	public void onBackPressed() {

		// Going back always opens the main tab screen on tab index 1 before this activity
		// finishes.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("current_tab_index", 1);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

		// When the activity is finishing, the dialog is dismissed here so that its window does not
		// outlive the activity.
		if (isFinishing() && mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);

	}

	/**
	 * A single dialog is created lazily and reused. It is dismissed and shown again so that each
	 * new request restarts it with the new message, and nothing is shown once the activity is
	 * finishing.
	 */
	public void showProgressDialog(Context context, String message, String title) {

		if (!isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(message);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.dismiss();
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}

	private void showNetSettingDialog() {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getText(R.string.dialog_title)).setMessage(getText(R.string.net_error))
				.setNegativeButton(getText(R.string.cance_button_text), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Cancelling also dismisses any progress dialog that is still showing,
						// since no request will follow.
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						dialog.dismiss();
					}
				}).setPositiveButton(getText(R.string.set_net), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Request code 1 opens wireless settings; onActivityResult checks the
						// network again when the user returns.
						startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);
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
		// Any returning result, whatever its code, triggers a network check: if it is still
		// offline the prompt appears again, and otherwise the account list is requested again.
		if (!HttpURLConnectionHelper.isNetWorkAvailable(this))
			showNetSettingDialog();
		else
			getAllAccountList();
	}

}
