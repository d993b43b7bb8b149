/*
 * Shows the trusteeship screen for the signed-in user: it lists entrusted accounts and lets the
 * user refresh the list, change a selected account's password, cancel its trusteeship or open the
 * capture screen for it. onCreate builds the views, then readIntent takes account, token, uid and
 * the entrust flag from the launching intent and calls initList, which adds the header and sends
 * the first query. Each server call checks the network, shows the shared progress dialog, keys a
 * DES cipher from the token, encrypts ids with a timestamp appended, public-key encrypts token
 * plus timestamp, and posts form pairs to a callback object that holds this activity. The
 * password, unset and capture methods read accountList entries by position as maps.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.jerryc.CaptureActivity;
import giant.view.PullListView;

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
import giant.account.AppData;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 托管界面
 */
public class AccountEntrustManageActivity extends BaseActivity {
	Button entrustButton;
	private TextView statusText;
	RelativeLayout rootLayout;
	PullListView listView;
	TextView titleText;
	TextView tipText;
	private TextView refreshButton;
	View headerView;
	String account;
	boolean entrusted;
	String token;
	String uid;
	int pageNumber;
	/**
	 * Raw list of maps; the code reads the keys "id", "uid", "account" and "unify_token" from its
	 * entries. It is created in initList, so it is null until readIntent has run.
	 */
	List accountList;
	boolean loaded=true;
	/**
	 * Created lazily by showProgress and reused for every request, so only one progress dialog
	 * exists per activity.
	 */
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_manage_list);
		ActivityManager.getInstance().addActivity(this);
		// initViews must run before readIntent, because readIntent writes to statusText and
		// entrustButton, and initList adds a header to listView.
		initViews();
		readIntent();
	}
	@Override
	protected void onPause(){
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}
	/**
	 * Built when the activity is constructed, but attached to entrustButton only when the entrust
	 * flag is true.
	 */
	View.OnClickListener clickListener=new AccountEntrustClickListener(this);
	private void readIntent(){
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			account=bundle.getString("account");
			token=bundle.getString("token");
			uid=bundle.getString("uid");
			// Bundle.getBoolean returns false when "entrust_to" is absent, so the cancel button
			// stays unwired unless the flag is explicitly true.
			entrusted=bundle.getBoolean("entrust_to");
			if(entrusted){
				statusText.setText(getText(R.string.entrused));
				entrustButton.setVisibility(View.VISIBLE);
				entrustButton.setOnClickListener(clickListener);
			}else{
				statusText.setText(getText(R.string.not_enstruted));
			}
			
		}
		// Runs whether or not extras were present, so the first query always starts from here.
		initList();
	}
	
	private void initViews(){
		entrustButton=(Button) findViewById(R.id.btn_cancel_entrust);
		statusText=(TextView) findViewById(R.id.text_entrustStatus);
		titleText=(TextView) findViewById(R.id.text_title);
		tipText=(TextView) findViewById(R.id.text_tip);
		listView=(PullListView) findViewById(R.id.list);
		refreshButton=(TextView) findViewById(R.id.text_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// The pull-to-refresh callback gets this activity, so it can call back into the list
		// methods.
		listView.setonRefreshListener(new AccountEntrustCallback(this));
		initSkin();
	}
	Handler handler=new EntrustManageHandler(this);
	
	/**
	 * 修改密码
	 * @param position 要修改密码的用户位置
	 */
	final void changePassword(int position){
		try {
			if(!NetworkUtil.isNetworkConnecting(this)){
				ToastUtils.showTextToast(this, R.string.void_net);
				return;
			}		
			showProgress(this, R.string.please_wait);
			//取得原始UDID
			String udid = AppData.getInstance().getUdid();
			// Key material is the first 24 hex characters of the token's MD5 digest, which is 32
			// characters long. A token of "abc" therefore yields a fixed 24-character string, and
			// the cipher is rekeyed on every call.
			String tokenString=HashUtil.md5Hex(token).substring(0, 24);
			DesCipher2 des=DesCipher2.getInstance();
			des.setKey(des.buildKey(tokenString));
			String key=AppData.getInstance().getCryptKey();
			des.setCryptKey(key);
			//时间戳
			long timestamp=TimeUtils.getCurrentTimeStamp();
			//加密的用户ID
			String mUid=des.encrypt(uid+timestamp);
			//token加时间戳
			String rand=token+timestamp;
			//所选账号的ID
			String reply=((Map)accountList.get(position)).get("id").toString();
			//所选账号的用户ID
			String foruid=((Map)accountList.get(position)).get("uid").toString();

			//加密账号ID
			String replyEncrypted = des.encrypt(reply + timestamp);
			//加密用户ID
			String foruidEncrypted = des.encrypt(foruid + timestamp);
			
			//加密TOKEN
			CipherService cryptoProvider = CryptoProvider.getInstance();
			// The public key is loaded from its file only when AppData holds none, then cached
			// there, so later requests from any of the three methods reuse it.
			KeyRef publicKeyRing = AppData.getInstance().getKey();
			if(publicKeyRing == null){
				publicKeyRing = cryptoProvider.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
				AppData.getInstance().setKey(publicKeyRing);
			}
			String tokenEncrypted = Base64Util.encode(cryptoProvider.encrypt(rand.getBytes(), publicKeyRing));
			// Base64 output can contain '+', '/' and '=', which would be altered in a form body,
			// so it is URL-encoded as UTF-8.
			tokenEncrypted = URLEncoder.encode(tokenEncrypted, "utf-8");
			
			//向服务器提交修改密码请求
			Logger.logInfo(AccountEntrustManageActivity.class.getSimpleName(), "udid:" + udid +
					"uid:" + uid);
			
			// Five pairs: the plain udid, plus the encrypted uid, token, account id and account
			// uid, each suffixed with the same timestamp before encryption.
			List para=new ArrayList();
			BasicNameValuePair pairUdid = new BasicNameValuePair("udid", udid);
			BasicNameValuePair pairUid = new BasicNameValuePair("uid", mUid);
			BasicNameValuePair pairToken = new BasicNameValuePair("tokenring", tokenEncrypted);
			BasicNameValuePair pairReplyEncrypted = new BasicNameValuePair("reply", replyEncrypted);
			BasicNameValuePair pairForUid = new BasicNameValuePair("foruid", foruidEncrypted);
			para.add(pairUdid);
			para.add(pairUid);
			para.add(pairToken);
			para.add(pairReplyEncrypted);
			para.add(pairForUid);
			// The post is asynchronous, so this method returns as soon as the request is queued
			// and the response goes to the callback.
			AsyncHttp.post("https://service.app.example/trusteeship/passwd", para, new AccountEntrustPasswordCallback(this));	
		} catch (Throwable thrown) {
			// Any failure, such as a checked encoding exception from URLEncoder, is rethrown
			// unchanged. The throw keyword is needed only to satisfy the compiler, since
			// sneakyThrow never returns.
			throw sneakyThrow(thrown);
		}
	}
	
	
	/**
	 * 取消托管
	 * @param position 被托管账户的位置
	 */
	void unsetTrusteeship(int position) {
		// Follows the same key, timestamp and encryption steps as changePassword; only the
		// endpoint and the callback differ.
		try {
			//取消托管
			if(!NetworkUtil.isNetworkConnecting(this)){
				ToastUtils.showTextToast(this, R.string.void_net);
				return;
			}		
			showProgress(this, R.string.please_wait);
			//取得原始UDID
			String udid = AppData.getInstance().getUdid();
			String tokenString=HashUtil.md5Hex(token).substring(0, 24);
			DesCipher2 des=DesCipher2.getInstance();
			des.setKey(des.buildKey(tokenString));
			String key=AppData.getInstance().getCryptKey();
			des.setCryptKey(key);
			//时间戳
			long timestamp=TimeUtils.getCurrentTimeStamp();
			//加密的用户ID
			String mUid=des.encrypt(uid+timestamp);
			//token
			String rand=token+timestamp;
			//要解除托管的账号ID
			String reply=((Map)accountList.get(position)).get("id").toString();
			//要解除托管的用户ID
			String foruid=((Map)accountList.get(position)).get("uid").toString();

			//加密账号ID
			String replyEncrypted = des.encrypt(reply + timestamp);
			//加密用户ID
			String foruidEncrypted = des.encrypt(foruid + timestamp);
			
			//加密TOKEN
			CipherService cryptoProvider = CryptoProvider.getInstance();
			KeyRef publicKeyRing = AppData.getInstance().getKey();
			if(publicKeyRing == null){
				publicKeyRing = cryptoProvider.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
				AppData.getInstance().setKey(publicKeyRing);
			}
			String tokenEncrypted = Base64Util.encode(cryptoProvider.encrypt(rand.getBytes(), publicKeyRing));
			tokenEncrypted = URLEncoder.encode(tokenEncrypted, "utf-8");
			
			
			//向服务器提交解除托管信息
			Logger.logInfo(AccountEntrustManageActivity.class.getSimpleName(), "udid:" + udid +
					"uid:" + uid);
			
			List para=new ArrayList();
			BasicNameValuePair pairUdid = new BasicNameValuePair("udid", udid);
			BasicNameValuePair pairUid = new BasicNameValuePair("uid", mUid);
			BasicNameValuePair pairToken = new BasicNameValuePair("tokenring", tokenEncrypted);
			BasicNameValuePair pairReplyEncrypted = new BasicNameValuePair("reply", replyEncrypted);
			BasicNameValuePair pairForUid = new BasicNameValuePair("foruid", foruidEncrypted);
			para.add(pairUdid);
			para.add(pairUid);
			para.add(pairToken);
			para.add(pairReplyEncrypted);
			para.add(pairForUid);
			// The callback also receives position, so that index must still point to the same row
			// when the response arrives.
			AsyncHttp.post("http://service.app.example/trusteeship/unset", para, new CancelTrusteeshipCallback(this, position));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	void showErrorDialog(String error){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// The localized error prefix is joined directly to the error text, with no separator.
		String string=getText(R.string.error_submit).toString()+error;
		// The dialog has only a cancel button, whose listener gets this activity.
		builder.setMessage(string)
			.setNegativeButton(getText(R.string.cancel), new EntrustDismissListener(this));
			Dialog dialog=builder.create();
			
			if(!dialog.isShowing()){
				dialog.show();
			}
	    
		
	}
	
	
	
    // Removes duplicate elements from the list in place,
    // keeping the order of their first occurrence
    static public void removeDuplicates(List list) 
    { 
  
  
        // Elements seen so far
        Set seen = new HashSet(); 
        List result=new ArrayList();
  
        // Traverse through the list 
        for (Object element : list) { 
  
            // Keep the element only the first time it is seen
            if (seen.add(element)) { 
                result.add(element); 
            } 
        } 
  
        // The same list is cleared and refilled, so every holder of the reference sees the result.
        // The list must therefore support clear and addAll.
        list.clear();
        list.addAll(result);
        System.out.println(" remove duplicate " + list); 
    } 
  
	
	
	final void refresh(){
		try {
			// queryTrusteeship rethrows checked exceptions through sneakyThrow, and they are
			// caught and printed here as Exception; Errors still propagate.
			queryTrusteeship();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private void initList(){
		accountList=new ArrayList();
		// The header is inflated with no parent and added before any query, so it sits above every
		// row the list later shows.
		headerView = LayoutInflater.from(this).inflate(R.layout.account_entrust_manage_header,null);
		listView.addHeaderView(headerView);
		try {
			queryTrusteeship();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 显示进度对话框
	 */
	public void showProgress(Context mContext, int msgId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(getText(msgId));
		}
		// The message is updated on every call, so a reused dialog shows the newest text.
		progressDialog.setMessage(getText(msgId));
		// After dismiss, isShowing is false, so show always runs and redisplays the dialog with
		// the new message.
		progressDialog.dismiss();
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}
	
	/**
	 * 取得托管用户列表
	 */
	final void queryTrusteeship(){
		// Unlike the other two requests, this sends the app version instead of account ids. It
		// also passes the keyed cipher to the callback, so the response is handled with the same
		// key used here.
		try {
			if(!NetworkUtil.isNetworkConnecting(this)){
				ToastUtils.showTextToast(this, R.string.void_net);
				return;
			}		
			showProgress(this, R.string.please_wait);
			//取得原始UDID
			String udid = AppData.getInstance().getUdid();
			String tokenString=HashUtil.md5Hex(token).substring(0, 24);
			DesCipher2 des=DesCipher2.getInstance();
			des.setKey(des.buildKey(tokenString));
			String key=AppData.getInstance().getCryptKey();
			des.setCryptKey(key);
			//时间戳
			long timestamp=TimeUtils.getCurrentTimeStamp();
			//加密的用户ID
			String mUid=des.encrypt(uid + timestamp);
			//token加时间戳
			String rand=token+timestamp;
			
			//加密TOKEN
			CipherService cryptoProvider = CryptoProvider.getInstance();
			KeyRef publicKeyRing = AppData.getInstance().getKey();
			if(publicKeyRing == null){
				publicKeyRing = cryptoProvider.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
				AppData.getInstance().setKey(publicKeyRing);
			}
			String tokenEncrypted = Base64Util.encode(cryptoProvider.encrypt(rand.getBytes(), publicKeyRing));
			tokenEncrypted = URLEncoder.encode(tokenEncrypted, "utf-8");
			
			//向服务器查询托管列表
			Logger.logInfo(AccountEntrustManageActivity.class.getSimpleName(), "udid:" + udid +
					"uid:" + uid);
			
			List para=new ArrayList();
			BasicNameValuePair pairUdid = new BasicNameValuePair("udid", udid);
			BasicNameValuePair pairUid = new BasicNameValuePair("uid", mUid);
			BasicNameValuePair pairToken = new BasicNameValuePair("tokenring", tokenEncrypted);
			BasicNameValuePair pairVersion = new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName());
			
			para.add(pairUdid);
			para.add(pairUid);
			para.add(pairToken);
			para.add(pairVersion);
			AsyncHttp.post("http://service.app.example/trusteeship/query", para, new TrusterListCallback(this, des));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	final void openCapture(int position){
		// Both values come from the selected entry; a missing key throws from toString before any
		// intent is built.
		String account=((Map)accountList.get(position)).get("account").toString();
		String token=((Map)accountList.get(position)).get("unify_token").toString();
		Intent intent=new Intent(this,CaptureActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("unify_token", token);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Rethrows any exception, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so no throws clause is needed.
		// Because of erasure the cast is not checked, and the original throwable is thrown as is.
		throw (T) thrown;
	}
	
}
