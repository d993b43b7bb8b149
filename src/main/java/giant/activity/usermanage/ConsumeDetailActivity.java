/*
 * Shows one consumption record, passed as a MapParcel extra, in a LazyListView_v2 through
 * ConsumeDetailAdapter. onCreate binds views and then calls initData, which first makes sure
 * AppData holds an encryption key and a DES IV. It then reads uid, token and the map, and stores
 * the map as the only entry of dataList before creating the adapter.
 */
package giant.activity.usermanage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.assistant.model.MapParcel;
import giant.view.LazyListView_v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsumeDetailActivity extends BaseActivity {
	private LazyListView_v2 listView;
	private TextView backButton;
	private TextView titleView;
	private ConsumeDetailAdapter adapter;

	private View.OnClickListener clickListener = new ConsumeDetailClickListener(this);
	private CipherService cipher;
	private KeyRef encryptionKey;
	private Map detailMap;
	private String token;
	private String userId;
	/**
	 * Holds at most one entry, the detail map from the intent.
	 */
	List dataList;

	private void initViews() {
		listView = (LazyListView_v2) findViewById(R.id.personal_singlefee_lazylistview);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton = (TextView) findViewById(R.id.tv_btn_back);
		backButton.setOnClickListener(clickListener);
		initSkin();
	}

	private void initData() {
		titleView.setText(R.string.g_title_list);
		dataList = new ArrayList();
		// Crypto setup failures are printed and ignored, so the list is still built.
		try {
			initCrypto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle b = getIntent().getExtras();
		if (b != null) {
			userId = b.getString("uid");
			token = b.getString("token");
			MapParcel mapParcel = (MapParcel) b.get("map");
			detailMap = mapParcel.getMap();
			dataList.add(detailMap);
		}
		adapter = new ConsumeDetailAdapter(this, this);
		listView.setAdapter(adapter);

	}

	private void initCrypto() {
		cipher = CryptoProvider.getInstance();
		encryptionKey = AppData.getInstance().getKey();
		// The key is loaded from the public key file only when AppData has none, then cached in
		// AppData for later reads.
		if (encryptionKey == null) {
			encryptionKey = cipher.loadKey(new File(StoragePaths
					.getPublicKeyPath(this)));
			AppData.getInstance().setKey(encryptionKey);
		}
		// The IV is derived only when none is stored: the first 8 hex characters of the MD5 of the
		// rsaPwd preference, passed through makeIv.
		if (TextUtils.isEmpty(AppData.getInstance()
				.getCryptKey())) {
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			String pwd = sp.getString("rsaPwd", "");
			String md5Pwd = DesCipher.md5(pwd);
			String desIv = md5Pwd.substring(0, 8);
			Logger.logInfo("OrderActivity", "desIv set");
			DesCipher2 crypto = DesCipher2.getInstance();
			AppData.getInstance().setCryptKey(
					crypto.makeIv(desIv));

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fee_list);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		initData();
	}
}
