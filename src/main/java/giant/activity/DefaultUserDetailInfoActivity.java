/*
 * Shows and edits the signed-in account's profile, loading it from the server or, when offline,
 * from default shared preferences, and lets the user replace the avatar by camera or gallery. On
 * each resume, inital loads the RSA public key and city data. getUserInfo then sends the uid
 * DES-encrypted under a key taken from the MD5 of the stored tokenring, together with the
 * tokenring plus timestamp RSA-encrypted, Base64- and URL-encoded. Server replies and upload
 * results become messages for mUiHandler, which updates the views and writes values back to
 * preferences for the offline path. Row clicks open separate edit screens.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import com.galbevel.lib.utils.ImageUtil;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.data.CityData;
import giant.db.UserDBT;
import giant.image.FileCache;
import giant.image.ImageLoader;
import giant.image.MemoryCache;
import giant.model.UserItem;
import giant.utils.FileUtils;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUserDetailInfoActivity extends Activity {

	private static final String TAG = "DefaultUserDetailInfoActivity";

	// title
	private TextView mTitleText;
	/**
	 * Created in inital; getUserInfo encrypts the tokenring with this tool and mRSAPublicKey, so
	 * inital has to run before it.
	 */
	private RSATool mRSATool;
	/**
	 * Loaded from the file at Path.getRsaPath when it exists, and published to AppData so
	 * upLoadImage can reuse it.
	 */
	private RSAKey mRSAPublicKey;

	// info layout
	private RelativeLayout mRealNameLayout;
	private RelativeLayout mIdentificationLayout;
	private RelativeLayout mNickNameLayout;
	private RelativeLayout mSexLayout;
	private RelativeLayout mUserInfoLayout;
	private RelativeLayout mSignatureLayout;
	private RelativeLayout mLocationLayout;

	// info edit button
	private ImageView mRealNameEditButton;
	private ImageView mIdentificationEditButton;
	// user icon
	private ImageView mUserIco;

	// user info text
	private TextView mRealNameText;
	private TextView mICardText;
	private TextView mAddicateStatusText;
	private TextView mNickNameText;
	private TextView mSexText;
	private TextView mDistinctText;
	private TextView mSignatureText;

	// working variables
	private PopupWindow mImageSetWindow;
	/**
	 * mUid and mToken are only assigned in getUserInfo, so on the offline path they stay null and
	 * the edit screens receive null extras.
	 */
	private String mUid;
	private String mToken;
	/**
	 * Sex code handed to EditSexActivity; starts as "0" and is set to "0" or "1" from the server
	 * reply in mUiHandler.
	 */
	private String mSex = "0";
	private UserDBT mUserDBT;
	/**
	 * Avatar address built from the photo name in mUiHandler; the upload callback uses it as the
	 * cache key, so before a profile load that carried a photo it is null and no cache update
	 * happens.
	 */
	private String mUrl;
	private Bitmap mUserIcoBitmap;
	
	//top layout
	private RelativeLayout mTopLayout;
	private Button mBackButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_user_detail);
		// Views are bound once here, while data loading is left to onResume.
		ActivityManager.getInstance().addActivity(this);
		bindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so coming back from an edit screen reloads the profile; any
			// exception from key loading, encryption or the request ends in a system error toast
			// instead of a crash.
			inital();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.giant_system_error);
		}
		MobclickAgent.onResume(this);
	}

	private void bindView() {
		// title
		mTitleText = (TextView) findViewById(R.id.topTitle);

		// info layout below
		mRealNameLayout = (RelativeLayout) findViewById(R.id.realNameLayout);
		mIdentificationLayout = (RelativeLayout) findViewById(R.id.identificationLayout);
		mRealNameEditButton = (ImageView) findViewById(R.id.realNameEditButton);
		mIdentificationEditButton = (ImageView) findViewById(R.id.identificationEditButton);
		// user icon
		mUserIco = (ImageView) findViewById(R.id.userIco);
		// user Info
		mLocationLayout = (RelativeLayout) findViewById(R.id.distinctLayout);
		mSignatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
		mSexLayout = (RelativeLayout) findViewById(R.id.sexLayout);

		// info text
		mRealNameText = (TextView) findViewById(R.id.realName);
		mICardText = (TextView) findViewById(R.id.identificationName);
		mAddicateStatusText = (TextView) findViewById(R.id.addicateStatus);
		mNickNameText = (TextView) findViewById(R.id.nickName);
		mSignatureText = (TextView) findViewById(R.id.signaturetName);
		mSexText = (TextView) findViewById(R.id.sexName);
		mDistinctText = (TextView) findViewById(R.id.distinctName);

		mNickNameLayout.setOnClickListener(onClickListener);
		mSexLayout.setOnClickListener(onClickListener);
		mUserInfoLayout.setOnClickListener(onClickListener);
		mSignatureLayout.setOnClickListener(onClickListener);
		mLocationLayout.setOnClickListener(onClickListener);
		mRealNameEditButton.setOnClickListener(onClickListener);
		mIdentificationLayout.setOnClickListener(onClickListener);
		
		//top layout
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}

	private void inital() throws Exception {
		// title
		mTitleText.setText(getText(R.string.person_info_title));
		// initial rsa tool
		mRSATool = RSAToolFactory.getRSATool();

		String mRSAPath = Path.getRsaPath(DefaultUserDetailInfoActivity.this);
		File file = new File(mRSAPath);
		// Without a key file the field keeps its previous value (null on first run), and that
		// value is still stored in AppData.
		if (file.exists()) {
			mRSAPublicKey = mRSATool.loadPublicKey(file);
		}
		AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		CityData.getInstance().loadCityDataList(this);
		// A caller may pass a nick_name extra, which is shown at once before the server or
		// preferences fill the rest.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String nickName = data.getString("nick_name");
			mNickNameText.setText(nickName);
		}
		if (HttpURLConnectionHelper.isNetWorkAvailable(DefaultUserDetailInfoActivity.this)) {
			getUserInfo();
		} else {
			ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.network_not_avaiable);
			initialPreference();
		}
	}

	/**
	 * Reads the values mUiHandler saved after the last successful load, so these keys must match
	 * the ones written there.
	 */
	private void initialPreference() throws Exception {
		SharedPreferences defaultPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		String nickName = defaultPerferences.getString("nick_name", "");
		String realName = defaultPerferences.getString("real_name", "");
		String identification = defaultPerferences.getString("identification", "");
		String addictedStatus = defaultPerferences.getString("addicated", "");
		int sex = defaultPerferences.getInt("sex", 0);
		String location = defaultPerferences.getString("distinct", "");
		String now_siganture = defaultPerferences.getString("signature", "");
		String url = defaultPerferences.getString("pic_url", "");

		// load the user icon
		ImageLoader loader = new ImageLoader(this);
		loader.DisplayImage(url, mUserIco);
		GiantLog.d(TAG, "nickName:" + nickName + "realName:" + realName + "idcard；" + identification + "addicated:"
				+ addictedStatus + "sex：" + sex);
		GiantLog.d(TAG, "distinct:" + location + "siganture:" + now_siganture);
		// Cached text is applied only when a real name was saved, so an account never loaded
		// online keeps the layout defaults, although the icon above is still requested. Sex 0
		// picks the first label and any other value the second, matching mUiHandler.
		if (!realName.equals("")) {
			mNickNameText.setText(nickName);
			if (sex == 0) {
				mSexText.setText("男");
			} else {
				mSexText.setText("女");
			}
			mAddicateStatusText.setText(addictedStatus);
			mDistinctText.setText(location);
			mSignatureText.setText(now_siganture);
			mICardText.setText(identification);
			mRealNameText.setText(realName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers return here, so the choice window is dismissed first whatever the result.
		if (mImageSetWindow != null) {
			mImageSetWindow.dismiss();
		}
		switch (requestCode) {
		// Request 1 comes from the capture button; the camera app returns a small bitmap in the
		// "data" extra rather than a file.
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.get("data");
					mUserIco.setImageBitmap(bitmap);
					try {
						upLoadImage(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// Request 2 comes from the gallery picker; only a null intent is filtered here, not the
		// result code.
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				// The URI string is the fallback path when the content resolver returns no cursor.
				String path = uri.toString();
				String[] projection = { MediaColumns.DATA };
				Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					cursor.close();
				}
				// Anything before "/sdcard" is cut off, so "/mnt/sdcard/DCIM/a.jpg" becomes
				// "/sdcard/DCIM/a.jpg"; paths without it are used whole.
				int sdcardIndex = path.indexOf("/sdcard");
				if (sdcardIndex >= 0) {
					path = path.substring(sdcardIndex, path.length());
				}
				GiantLog.d(TAG, "path:" + path);
				Options popt = new Options();
				// A sample size of 2 decodes at half width and height, so a 2000x1500 photo
				// becomes 1000x750, a quarter of the pixels to hold and upload.
				popt.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeFile(path, popt);
				// The preview is shown before the upload result is known; a failed upload only
				// produces a toast through mUiHandler.
				mUserIco.setImageBitmap(bm);
				try {
					upLoadImage(bm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	private void popSelectWindow(View parent) {

		// Screen size is measured on every call but only used when the window is first created.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int heightPixels = metric.heightPixels;
		int widthPixels = metric.widthPixels;

		// The window is built once and reused; it spans the full width and half the height, so a
		// 1080x1920 display gives 1080x960.
		if (mImageSetWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPopView = inflater.inflate(R.layout.popwindow_set_picture, null);
			Button captureButton = (Button) mPopView.findViewById(R.id.captureButton);
			Button selectImageButton = (Button) mPopView.findViewById(R.id.selectImageButton);
			Button cancelButton = (Button) mPopView.findViewById(R.id.cancelButton);

			captureButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 1);

				}
			});
			selectImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, 2);

				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mImageSetWindow.dismiss();
				}
			});

			mImageSetWindow = new PopupWindow(mPopView, widthPixels, heightPixels / 2);
		}

		// Focusable and outside-touchable with a background drawable, so a back press or a touch
		// outside dismisses it; these settings are reapplied on each show.
		mImageSetWindow.setFocusable(true);
		mImageSetWindow.setOutsideTouchable(true);
		mImageSetWindow.setBackgroundDrawable(new BitmapDrawable());
		mImageSetWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	/**
	 * One listener serves every clickable row and the back controls, dispatching on the view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			int id = paramView.getId();
			if (id == R.id.nickNameLayout) {
				Intent intent = new Intent(DefaultUserDetailInfoActivity.this, EditNickNameActivity.class);
				intent.putExtra("uid", mUid);
				intent.putExtra("token", mToken);
				startActivity(intent);

			} else if (id == R.id.sexLayout) {
				Intent intent = new Intent(DefaultUserDetailInfoActivity.this, EditSexActivity.class);
				intent.putExtra("sex_value", mSex);
				startActivity(intent);

			} else if (id == R.id.userInfoLayout) {
				popSelectWindow(paramView);

			} else if (id == R.id.signatureLayout) {
				// The signature row reuses the nickname editor, switched by the edit_signature
				// flag, and passes no uid or token.
				Intent intent = new Intent(DefaultUserDetailInfoActivity.this, EditNickNameActivity.class);
				intent.putExtra("edit_signature", true);
				startActivity(intent);
			} else if (id == R.id.distinctLayout) {
				Intent intent = new Intent(DefaultUserDetailInfoActivity.this, SetCityActivity.class);
				startActivity(intent);
			} else if (id == R.id.realNameEditButton || id == R.id.identificationEditButton
					|| id == R.id.realNameLayout || id == R.id.identificationLayout) {
				Intent intent = new Intent(DefaultUserDetailInfoActivity.this, AddicatedUserVerifyActivity.class);
				intent.putExtra("input_real_name_only", true);
				intent.putExtra("uid", mUid);
				intent.putExtra("token", mToken);
				startActivity(intent);
			} else if (id == R.id.backButton || id == R.id.topLayout) {
				onBackPressed();
			}

		}
	};

	/**
	 * Sends the new avatar to chginfo with the same credential scheme as getUserInfo, but reads
	 * the uid from preferences and the RSA key from AppData instead of the activity fields.
	 */
	private void upLoadImage(final Bitmap bitmap) throws Exception {
		if (!HttpURLConnectionHelper.isNetWorkAvailable(DefaultUserDetailInfoActivity.this)) {
			ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.network_not_avaiable);
		} else {
			final byte[] imageByte = ImageUtil.bitmapToByte(bitmap);
			String serverURL = "http://service.example/common/account/chginfo";
			String udid = AppData.getInstance().getUdid();

			SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Needs a row for this uid in the local user table, because its tokenring is the
			// secret that both keys below are derived from.
			String uid = defaultPreferences.getString("default_account_uid", "");
			if (mUserDBT == null) {
				mUserDBT = new UserDBT(DefaultUserDetailInfoActivity.this);
			}
			mUserDBT.open();
			UserItem user = mUserDBT.queryUserByUUID(uid);
			mUserDBT.close();
			String tokenRing = user.getTokenring();
			GiantLog.d(TAG, "edit nickName:udid:" + udid);
			// The DES key is the first 24 characters of the MD5 string of the tokenring, and the
			// IV comes from AppData. The shared DESManager instance is reconfigured, so later
			// decrypt calls use this key.
			String des_key = Md5Util.strMD5(tokenRing);
			des_key = des_key.substring(0, 24);
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(desManager.generateKey(des_key));
			desManager.setDesIv(AppData.getInstance().getDesIv());
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			// The server timestamp is appended to both uid and tokenring before encryption; for
			// uid "42" and timestamp 1000 the plaintext is "421000".
			String willBeEncryptUid = uid + timeStamp;
			uid = desManager.encrypt(willBeEncryptUid);
			tokenRing = tokenRing + timeStamp;
			RSATool mRSATool = RSAToolFactory.getRSATool();
			RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
			// Falls back to reading the key file when no key was stored, and caches it in AppData
			// for the next upload.
			if (mRSAPublicKey == null) {
				String mRSAPath = Path.getRsaPath(DefaultUserDetailInfoActivity.this);
				File file = new File(mRSAPath);
				mRSAPublicKey = mRSATool.loadPublicKey(file);
				AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
			}
			byte[] enCryptTokenRing = mRSATool.encryptWithKey(tokenRing.getBytes(), mRSAPublicKey);
			// Base64 output can contain '+', '/' and '=', so it is URL-encoded before being sent.
			String tempToken = Base64.encode(enCryptTokenRing);
			tempToken = URLEncoder.encode(tempToken, "utf-8");

			Map<String, String> params = new HashMap<String, String>();

			params.put("udid", udid);
			params.put("uid", uid);
			params.put("tokenring", tempToken);
			AsyncHttpRunner.upLoadFile(serverURL, params, imageByte, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// Code 17 makes mUiHandler show the upload failure toast; the same code is
					// used for null replies.
					mUiHandler.sendEmptyMessage(17);
				}

				@Override
				public void onError(Exception e) {
					mUiHandler.sendEmptyMessage(17);
				}

				@Override
				public void onComplete(String paramString) {
					GiantLog.d(TAG, "response result after upload:" + paramString);
					if (paramString == null) {
						mUiHandler.sendEmptyMessage(17);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(paramString);
							int error_code = jsonObject.getInt("code");
							// A non-zero code puts the server's strInfo in msg.obj, which
							// mUiHandler shows as a toast.
							if (error_code != 0) {
								String mErrorMsg = jsonObject.getString("strInfo");
								Message msg = mUiHandler.obtainMessage();
								msg.obj = mErrorMsg;
								msg.sendToTarget();
							} else {
								// On success the bitmap becomes the app-wide avatar. When the
								// avatar URL is known, the bitmap is put in a MemoryCache under
								// that URL and the cache directory is deleted, so an older
								// downloaded copy is not shown again; the file cache name is the
								// decimal hashCode of the URL.
								AppData.getInstance().setUserIcoBitMap(bitmap);
								GiantLog.d(TAG, "murl:" + mUrl);
								if (mUrl != null && !mUrl.equals("")) {
									String fileName = String.valueOf(mUrl.hashCode());
									MemoryCache memoryCache = new MemoryCache();
									memoryCache.put(mUrl, bitmap);
									boolean deleted = FileUtils.delete(Path.CACHE_PATH);
									GiantLog.d(TAG, "deleted:" + deleted);
									FileCache fileCache = new FileCache(DefaultUserDetailInfoActivity.this);
									File f = fileCache.getFile(fileName);
									GiantLog.d(TAG, "file f exited:" + f.exists() + Path.CACHE_PATH + fileName);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			});

		}

	}

	/**
	 * Created as a field while the activity is constructed, so messages from the network callbacks
	 * are handled on the main thread. Checks run in order: any obj is a text toast, what 5 is the
	 * verification error, 17 is the upload failure, and anything else is the profile bundle. Error
	 * messages sent as what 0 with a string obj are caught by the first branch before the bundle
	 * branch.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, strInfo);
			} else if (msg.what == 5) {
				ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this,
						getText(R.string.identification_verify_error).toString());
			} else {
				if (msg.what == 17) {
					ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.upload_failure);
					return;
				}

				Bundle bundle = msg.getData();
				if (bundle != null) {
					String idCard = bundle.getString("idcard");
					String nickName = bundle.getString("nickName");
					char isAddictedUser = bundle.getChar("isAddictedUser");
					int sex = bundle.getInt("sex");
					bundle.getString("address");
					String realName = bundle.getString("realName");
					String signature = bundle.getString("signature");
					String location = bundle.getString("location");
					String photoName = bundle.getString("photoName");
					if (mUserDBT == null) {
						mUserDBT = new UserDBT(DefaultUserDetailInfoActivity.this);
					}
					mUserDBT.open();
					UserItem user = mUserDBT.queryUserByUUID(mUid);
					mUserDBT.close();
					if (user != null) {
						user.setNickName(nickName);
						user.setPhoto(photoName);
					}
					SharedPreferences perferences = PreferenceManager
							.getDefaultSharedPreferences(DefaultUserDetailInfoActivity.this);
					// The avatar URL is the upload base with its literal fileName segment replaced
					// by the photo name, and it is also saved as pic_url for the offline path.
					if (!TextUtils.isEmpty(photoName)) {
						mUrl = "http://service.example/upload/fileName";
						mUrl = mUrl.replace("fileName", photoName);
						perferences.edit().putString("pic_url", mUrl).commit();
						GiantLog.d(TAG, "pic Url:" + mUrl);
						ImageLoader loader = new ImageLoader(DefaultUserDetailInfoActivity.this);
						loader.DisplayImage(mUrl, mUserIco);
					}
					GiantLog.d(TAG, "message location:" + location);
					mRealNameText.setText(realName);
					// These keys are the ones initialPreference reads back when offline.
					perferences.edit().putString("real_name", realName)
							.putString("nick_name", nickName)
							.putString("identification", idCard)
							.putInt("sex", sex)
							.putString("distinct", location)
							.putString("signature", signature).commit();
					// '1' is bit 4 of the account type, extracted in handleOnGetUserInfoSuccess.
					// For '1' the real-name and identification rows are locked and their edit
					// icons hidden; otherwise they are enabled and the shared listener is
					// reattached.
					if (isAddictedUser == '1') {
						mAddicateStatusText.setText("非沉迷用户");
						perferences.edit().putString("addicated", "非沉迷用户").commit();
						// 非沉迷用户
						mRealNameEditButton.setVisibility(View.GONE);
						mIdentificationEditButton.setVisibility(View.GONE);
						mIdentificationLayout.setEnabled(false);
						mRealNameLayout.setEnabled(false);

					} else {
						mAddicateStatusText.setText("沉迷用户");
						perferences.edit().putString("addicated", "沉迷用户").commit();
						// 沉迷用户
						mRealNameEditButton.setVisibility(View.VISIBLE);
						mIdentificationEditButton.setVisibility(View.VISIBLE);
						mIdentificationLayout.setEnabled(true);
						mRealNameLayout.setEnabled(true);
						mIdentificationLayout.setOnClickListener(onClickListener);
						mRealNameLayout.setOnClickListener(onClickListener);
					}
					if (sex == 0) {
						mSexText.setText("男");
						mSex = "0";
					} else {
						mSexText.setText("女");
						mSex = "1";
					}
					mICardText.setText(idCard);
					perferences.edit().putString("identification", idCard).commit();
					// Empty nickname, location and signature each show placeholder text instead of
					// a blank field.
					if (nickName.equals("")) {
						mNickNameText.setText("昵称");
					} else {
						mNickNameText.setText(nickName);
					}
					if (location.equals("")) {
						mDistinctText.setText("未知");
					} else if (UserItem.getInstance().getCityCodeMapToName() == null) {
						mDistinctText.setText("未知");
					} else {
						String locationName = UserItem.getInstance().getCityCodeMapToName().get(location);
						GiantLog.d(TAG, "locationName:" + locationName);
						mDistinctText.setText(locationName);
						perferences.edit().putString("distinct", locationName).commit();
					}

					if (signature.equals("")) {
						mSignatureText.setText("未设定个性签名");
					} else {
						mSignatureText.setText(signature);
					}
				}

			}
		}
	};
	private View mPopView;

	private void getUserInfo() throws Exception {
		String serverURL = "http://service.example/common/account/getinfo";
		String udid = AppData.getInstance().getUdid();

		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The profile belongs to the default account uid in preferences; when the local user table
		// has no row for it, the screen shows a toast and finishes.
		mUid = defaultPreferences.getString("default_account_uid", "");
		if (mUserDBT == null) {
			mUserDBT = new UserDBT(DefaultUserDetailInfoActivity.this);
		}
		mUserDBT.open();
		final UserItem userItem = mUserDBT.queryUserByUUID(mUid);
		mUserDBT.close();
		if (userItem == null) {
			ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.giant_system_error);
			finish();
		} else {
			// The token is kept in mToken for the edit screens; the DES key and the RSA-encrypted
			// token plus timestamp are built as in upLoadImage, but with the key fields set by
			// inital.
			mToken = userItem.getTokenring();
			long timeStamp = TimeUtils.getCurrentServerTimeStamp();
			String willBeEncryptUid = mUid + timeStamp;
			String tokenRingTime = mToken + timeStamp;
			GiantLog.d(TAG, "udid:" + udid + "uid: " + mUid);
			String md5TokenRing = Md5Util.strMD5(mToken);

			final String des_key = md5TokenRing.substring(0, 24);
			String mDESIV = AppData.getInstance().getDesIv();
			DESManager desManager = DESManager.getInstance();
			desManager.setDesKey(DESManager.getInstance().generateKey(des_key));
			desManager.setDesIv(mDESIV);
			String desuid = desManager.encrypt(willBeEncryptUid);
			byte[] enCryptTokenRing = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
			String urlEncodeTokenRing = Base64.encode(enCryptTokenRing);
			urlEncodeTokenRing = URLEncoder.encode(urlEncodeTokenRing, "utf-8");
			GiantLog.d(TAG, "udid:" + udid + "desuid: " + desuid + " token:" + urlEncodeTokenRing);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("udid", udid));
			parameters.add(new BasicNameValuePair("uid", desuid));
			parameters.add(new BasicNameValuePair("tokenring", urlEncodeTokenRing));
			AsyncHttpRunner.request(serverURL, parameters, new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// Network failures are only logged, leaving the views as set from the intent
					// or the layout.
					GiantLog.e(TAG, "response data after get default user info ioException:" + e);

				}

				@Override
				public void onError(Exception e) {
					GiantLog.e(TAG, "response data after get default user info  ioException:" + e);
				}

				@Override
				public void onComplete(String paramData) {
					GiantLog.d(TAG, "response data after get default user info:" + paramData);
					try {
						JSONObject jsonObject = new JSONObject(paramData);
						int error_code = jsonObject.getInt("code");
						if (error_code != 0) {

							// Any non-zero code except 88888888 has its strInfo shown as a toast.
							// For 88888888, isbindPhone in dataObject picks the next screen: 1
							// opens phone verification with account, token, uid and stored phone
							// number. Any other value first puts uid, token and DES key into the
							// UserItem singleton, then opens identification verification. Both
							// branches first post what 5 for the verification error toast.
							if (error_code != 88888888) {
								String strInfo = jsonObject.getString("strInfo");
								Message msg = mUiHandler.obtainMessage();
								msg.obj = strInfo;
								msg.sendToTarget();
							}
							if (error_code == 88888888) {
								String data = jsonObject.getString("dataObject");
								JSONObject dataJsonObject = new JSONObject(data);
								int isbindPhone = dataJsonObject.getInt("isbindPhone");
								Message msg = mUiHandler.obtainMessage();
								if (isbindPhone == 1) {
									msg.what = 5;
									msg.sendToTarget();

									Intent intent = new Intent(DefaultUserDetailInfoActivity.this,
											PhoneVerifyLoginActivity.class);
									intent.putExtra("phone_verify_only", true);
									intent.putExtra("account", userItem.getAccount());
									intent.putExtra("token", mToken);
									intent.putExtra("uid", mUid);
									intent.putExtra("new_bind_phone_number", userItem.getPhoneNumber());
									startActivity(intent);
								} else {
									msg.what = 5;
									msg.sendToTarget();

									Intent intent = new Intent(DefaultUserDetailInfoActivity.this,
											NonAddictedIdentificationActivity.class);
									intent.putExtra("identification_verify_only", true);
									UserItem item = UserItem.getInstance();
									item.setUid(mUid);
									item.setTokenring(mToken);
									item.setDesKey(DESManager.getInstance().generateKey(des_key));
									startActivity(intent);

								}
							}
						} else {
							// store all information
							try {
								// Parsing or decryption failures are reported as a system error
								// toast through the obj branch of mUiHandler.
								handleOnGetUserInfoSuccess(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
								mUiHandler.obtainMessage(0,
										DefaultUserDetailInfoActivity.this.getString(R.string.giant_system_error))
										.sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mUiHandler.obtainMessage(0,
								DefaultUserDetailInfoActivity.this.getString(R.string.giant_system_error))
								.sendToTarget();
					}

				}
			});
		}
	}

	/**
	 * Reads the profile from the dataObject JSON string, decrypts nickname, real name and id card
	 * with the DESManager key set in getUserInfo, and posts them to mUiHandler. getInt and
	 * getString throw JSONException for a missing field, so state, bindtype and phonenum must be
	 * present even though their values are unused.
	 */
	private void handleOnGetUserInfoSuccess(JSONObject jsonObject) throws Exception {
		String data = jsonObject.getString("dataObject");
		JSONObject dataJsonObject = new JSONObject(data);
		dataJsonObject.getInt("state");
		int type = dataJsonObject.getInt("type");
		dataJsonObject.getInt("bindtype");
		int sex = dataJsonObject.getInt("sex");
		String nickName = dataJsonObject.getString("nickname");
		String realNickName = dataJsonObject.getString("tname");
		String idCard = dataJsonObject.getString("idcard");
		dataJsonObject.getString("phonenum");
		String address = dataJsonObject.getString("address");
		String signature = dataJsonObject.getString("signature");
		String photo = dataJsonObject.getString("photo");
		String location = dataJsonObject.getString("location");
		GiantLog.d(TAG, "location:" + location);
		// Removes every backslash from the photo name, so "a\/b.png" becomes "a/b.png".
		photo = photo.replaceAll("\\\\", "");
		GiantLog.d(TAG, "photo:" + photo);
		char isAddictedUser = '0';
		// The flag is the fifth bit from the right of type. Type 18 is "10010", five digits, so
		// charAt(0) gives '1'. Type 12 is "1100", fewer than five digits, so the flag stays '0'.
		// Types below 2 skip the check entirely.
		if (type > 1) {
			String binaryType = Integer.toBinaryString(type);
			GiantLog.d(TAG, "binary type String:" + binaryType);
			if (binaryType.length() < 5) {
				isAddictedUser = '0';
			} else {
				isAddictedUser = binaryType.charAt(binaryType.length() - 5);
			}
		}
		// Empty fields are not decrypted and stay empty strings in the bundle.
		String decryNickName = "";
		if (!nickName.equals("")) {
			decryNickName = DESManager.getInstance().decrypt(nickName);
			GiantLog.d(TAG, "nickName:" + decryNickName);
		}
		String decryRealNickName = "";
		if (!realNickName.equals("")) {
			decryRealNickName = DESManager.getInstance().decrypt(realNickName);
			GiantLog.d(TAG, "real nick Name:" + decryRealNickName);
		}
		String decryIdCard = "";
		if (!idCard.equals("")) {
			decryIdCard = DESManager.getInstance().decrypt(idCard);
		}

		// Sent with what 0, no obj and this bundle, which routes it to the profile branch of
		// mUiHandler.
		Message message = mUiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putChar("isAddictedUser", isAddictedUser);
		bundle.putString("idcard", decryIdCard);
		bundle.putString("nickName", decryNickName);
		bundle.putString("realName", decryRealNickName);
		bundle.putInt("sex", sex);
		bundle.putString("address", address);
		bundle.putString("signature", signature);
		bundle.putString("location", location);
		bundle.putString("photoName", photo);
		message.setData(bundle);
		message.sendToTarget();

	}

	/**
	 * Downloads one image from the URL in params[0] off the main thread and shows it in the avatar
	 * view.
	 */
	class GetImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				mUserIco.setImageBitmap(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			URL url = null;
			try {
				// A malformed URL leaves url null, so no connection is made and the task returns
				// null.
				url = new URL(params[0]);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			InputStream is = null;
			HttpURLConnection conn = null;
			Bitmap bitmap = null;
			if (url != null) {
				try {
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					// decodeStream yields null for data that is not an image, and onPostExecute
					// then leaves the current avatar unchanged.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream may already be closed above; closing it again here covers the IO
					// error path, and the connection is disconnected whenever it was opened.
					try {
						if (is != null) {
							is.close();
						}

						if (conn != null) {
							conn.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the user table helper if any path created it; the queries above also open and
		// close it around each use.
		if (mUserDBT != null) {
			mUserDBT.close();
		}
	}
}
