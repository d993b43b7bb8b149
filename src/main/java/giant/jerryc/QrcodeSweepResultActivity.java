/*
 * Shows the text and URL list of a QR scan held by QrcodeData, and reports the scan to a server.
 * onCreate binds the views, fills the list, loads an RSA public key and a DES IV into LibData, and
 * then calls qrcodeSweepCallBack if the launching intent carries a non-empty uid.
 * qrcodeSweepCallBack encrypts the token and the uid, each with the server time appended, and
 * posts them with udid and body asynchronously. The request listener passes failures to
 * mUiHandler, which shows toasts. initalRSAKey has to run before the callback, because the
 * callback uses mRSAPublicKey and the IV stored in LibData.
 */
package giant.jerryc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import giant.data.LibData;
import giant.data.QrcodeData;
import giant.des1.DES;
import giant.des1.DESManager;
import giant.environment.Path;
import giant.jerryc.tools.GiantLog;
import giant.utils.ToastUtils;
import giant.net.AsyncHttpRunner;
import giant.net.RequestListener;
import giant.rsa.test3.interfaces.RSAKey;
import giant.rsa.test3.interfaces.RSATool;
import giant.rsa.test3.interfaces.RSAToolFactory;
import giant.utils.Base64;
import giant.utils.ServiceTimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理二维码扫描结果的界面
 * 
 */
public class QrcodeSweepResultActivity extends Activity {
	private static final String TAG = "QrcodeSweepResultActivity";
	/**
	 * Holds the same list object that QrcodeData returns. The adapter and the row click handler
	 * both read it by position.
	 */
	private List<String> mData;
	private ListView mListView;
	private LinearLayout mUrlLayout;
	private TextView mContentText;
	private TextView mTitleText;
	private RelativeLayout mTopLayout;
	private Button mBackButton;
	/**
	 * mRSATool and mRSAPublicKey are set in initalRSAKey. The key stays null when no key file
	 * exists at mRSAPath.
	 */
	private RSATool mRSATool;
	private RSAKey mRSAPublicKey;
	private String mRSAPath;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_sweep_result);
		bindView();
		initialDataList();
		// A failure here is only printed, so the scan result is still shown. The later report may
		// then throw and reach the failure toast below.
		try {
			initalRSAKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String body = bundle.getString("content");
			String udid = bundle.getString("udid");
			String uid = bundle.getString("uid");
			String tokenRing = bundle.getString("token");
			GiantLog.d(TAG,"udid:"+udid+"uid:"+uid);
			try {
				// The report is sent only when a uid is present; udid, token and body are passed
				// on as they are, even if null.
				if (!TextUtils.isEmpty(uid))  {
					qrcodeSweepCallBack(udid, uid, tokenRing, body);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "扫描结果上报失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void bindView() {
		mUrlLayout = (LinearLayout) findViewById(R.id.urlLayout);
		mContentText = (TextView) findViewById(R.id.contentText);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		mListView = (ListView) findViewById(R.id.urlList);
		// Tapping a row opens that row's string as a URI with ACTION_VIEW. The index matches
		// because getView shows mData.get(position) for the same position.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("null")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = mData.get(position);
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				QrcodeSweepResultActivity.this.startActivity(it);
			}
		});

	}

	/**
	 * 监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// The back button and the whole top bar both act as back.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.topLayout:
				onBackPressed();
				break;
			}
		}
	};

	/**
	 * Must run after bindView, because it writes into the bound views. The URL section is hidden
	 * when QrcodeData has no URLs, but the content text is set either way.
	 */
	private void initialDataList() {
		mTitleText.setText(getText(R.string.sweep));
		mData = QrcodeData.getInstance().getUrlList();
		if (mData.size() == 0) {
			mUrlLayout.setVisibility(View.GONE);
		} else {
			mUrlLayout.setVisibility(View.VISIBLE);
		}
		mContentText.setText( QrcodeData.getInstance().getContent());
		GiantLog.d(TAG, "url data list:" +mData);
		MyAdapter adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Loads the public key only if the key file exists and stores it in LibData, possibly as null.
	 * The DES IV is the first 8 characters of DES.strMD5 applied to the "rsaPwd" preference; it is
	 * also stored in LibData for qrcodeSweepCallBack.
	 */
	private void initalRSAKey() throws Exception{
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPath = Path.getRsaPath(this);
		File keyFile = new File(mRSAPath);
		if (keyFile.exists()) {
			mRSAPublicKey = mRSATool.loadPublicKey(keyFile);
		}
		LibData.getInstance().setRSAPublicKey(mRSAPublicKey);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String pwd = sharedPreferences.getString("rsaPwd", "");
		String desIv = DES.strMD5(pwd).substring(0, 8);
		GiantLog.d(TAG, "desIv"+desIv);
		LibData.getInstance().setDesIv(desIv);
		
	}

	@SuppressWarnings("unchecked")
	private void qrcodeSweepCallBack(String udid, String uid, String tokenRing,
			String body) throws Exception {
		// One server timestamp is appended to both uid and token, so both encrypted fields carry
		// the same time. For example, uid "1001" and time 12345 give "100112345".
		long timeStamp = ServiceTimeUtil.getCurrentServerTimeStamp();
		String uidTime = uid + timeStamp;
		String tokenRingTime = tokenRing + timeStamp;

		// RSA-encrypts the token-plus-time bytes with the loaded key; the result is Base64-encoded
		// so it fits in a form field.
		byte[] desToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(),
				mRSAPublicKey);
		String base64Token = Base64.encode(desToken);
		GiantLog.d(TAG, "base64Token:"+base64Token);
		
		// The DES key is the first 24 characters of strMD5 of the token. The key and IV are set on
		// the shared DESManager before encrypt runs, so this order is required.
		String desKey = DES.strMD5(tokenRing).substring(0, 24);
		GiantLog.d(TAG, "des key");
		DESManager desManager = DESManager.getInstance();
		desManager.setDesKey(desManager.generateKey(desKey));
		desManager.setDesIv(desManager.generateIv(LibData.getInstance().getDesIv()));
		String desUid = desManager.encrypt(uidTime);
		GiantLog.d(TAG, "desUid"+desUid);
		
		String url = "http://service.example/common/auxiliary/qrscan";
		// udid and body are sent as given, uid is sent DES-encrypted, and tokenring is sent
		// RSA-encrypted and Base64-encoded.
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("udid", udid));
		parames.add(new BasicNameValuePair("uid", desUid));
		parames.add(new BasicNameValuePair("tokenring", base64Token));
		parames.add(new BasicNameValuePair("body", body));
		AsyncHttpRunner.request(url, parames, new RequestListener() {

			@Override
			public void onComplete(String response) {
				GiantLog.d(TAG, "response result after sweep callBack:"
						+ response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A code of 0 shows nothing. Any other code sends strInfo to mUiHandler as
					// msg.obj with what left at 0. A response that is not valid JSON is only
					// printed.
					int code = jsonObject.getInt("code");
					if (code != 0) {
						String strInfo = jsonObject.getString("strInfo");
						Message msg = mUiHandler.obtainMessage();
						msg.obj = strInfo;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onIOException(IOException e) {
				GiantLog.d(TAG, "response result after sweep callBack:IOException"
						+ e);
				// 29: 扫描超时
				mUiHandler.sendEmptyMessage(29);
			}

			@Override
			public void onError(Exception e) {
				GiantLog.d(TAG, "response result after sweep callBack:onError"
						+ e);
				// 29: 扫描超时
				mUiHandler.sendEmptyMessage(29);
			}
		});

	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread even when a message is sent from the request callback. A non-null obj shows the
	 * server text; what 29 shows the timeout string.
	 */
	private Handler mUiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				String strInfo = msg.obj.toString();
				Toast.makeText(QrcodeSweepResultActivity.this, strInfo, Toast.LENGTH_LONG)
						.show();
			}
			switch (msg.what) {
			case 29:
				ToastUtils.showTextToast(QrcodeSweepResultActivity.this, R.string.sweep_time_out);
				break;
			}
		}
	};

	/**
	 * Reads the outer mData directly, and reports 0 rows while mData is null.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ViewHolder holder = null;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		/**
		 * Rows are looked up through mData, not through getItem or getItemId.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A layout is inflated only for a new row; a recycled view gets its ViewHolder back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.url_list_itme, null);
				holder.urlText = (TextView) convertView
						.findViewById(R.id.urlText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mData.size() != 0) {
				holder.urlText.setText(mData.get(position));
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView urlText;
	}

}
