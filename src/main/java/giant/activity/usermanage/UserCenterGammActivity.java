/*
 * User center screen that shows the current account and sends its buttons to the detail, pay,
 * account, today plan, lottery and recommendation screens. onCreate sets the layout and calls
 * initViews, which wires listeners, reads the default account from UserDao and loads the public
 * key through loadCryptoKey. Each onResume calls checkBindAndProceed: with no network it shows a
 * toast, with no bound account it sends message 49 to its handler, and otherwise
 * requestAccountSync builds encrypted token strings and asks AssistantApi to load account info.
 * Every button click reads the bound-account count first and sends 49 instead of navigating when
 * that count is zero.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.activity.plugin.manage.PluginLauncher;
import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.application.GammApplication;
import giant.assistant.model.LotteryItem;
import giant.assistant.common.AssistantApi;
import giant.image.ImageLoader;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterGammActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Row read from UserDao for defaultUid in initViews.
	 */
	UserItem accountInfo;
	
	private TextView titleView;
	TextView nameView, levelView, scoreView, balanceView;
	
	private View headerView;
	private ImageView detailButton, payButton, lotteryButton, recommendButton;
	private RelativeLayout todayTaskLayout, accountLayout;

	String gameName,shareTitle;
    Integer slotIndex, shareId;
    Float ratio;
    String shareUrl;
    
	private SharedPreferences prefs;
	/**
	 * Uid from the default_account_uid preference, or empty when it is unset; it is the UserDao
	 * lookup key.
	 */
	private String defaultUid;
	

	private UserDao accountDb;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Cipher and public key set by loadCryptoKey; requestAccountSync uses both, so loadCryptoKey
	 * must run first, as onCreate does before onResume.
	 */
	private CipherService cryptoCipher;
	private KeyRef cryptoKey;
	
	/**
	 * Both values are read again from preferences on every sync.
	 */
	private String accountUid;
	private String accessToken;
	
	SeekBar levelBar;
	
	ImageLoader userHelper = new ImageLoader(UserCenterGammActivity.this);
	
	ImageView headImage;
	
	/**
	 * Receives message 49 whenever an action needs a bound account and the count is zero.
	 */
	private Handler handler = new UserCenterResetHandler(this);
	
	
	
	
	/**
	 * Builds the not-logged-in prompt: cancel goes to UserCenterCancelListener and login goes to
	 * UserCenterLoginClickListener.
	 */
	final void showConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterGammActivity.this);
		builder.setTitle(getText(R.string.dialog_title_tip));
		builder.setMessage(getText(R.string.no_login_account));

		builder.setNegativeButton(getText(R.string.dialog_cancel),
				new UserCenterCancelListener(this));
		builder.setPositiveButton(getText(R.string.dialog_login),
				new UserCenterLoginClickListener(this));
		builder.show();
	}	
	
	
	
	
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 */
	public void initViews() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultUid = prefs.getString("default_account_uid", "");
		
		levelBar = (SeekBar) findViewById(R.id.center_level_bar);
	    // The level bar is only a display, so user input on it is turned off.
	    levelBar.setEnabled(false);        //设置为不可用    
	    levelBar.setClickable(false);   
		
		titleView = (TextView) findViewById(R.id.common_title_text);
		
		nameView = (TextView)findViewById(R.id.center_name_text);
		levelView = (TextView)findViewById(R.id.center_level_text);
		scoreView = (TextView)findViewById(R.id.center_score_text);
		balanceView = (TextView)findViewById(R.id.center_balance_text);
		headerView =  findViewById(R.id.center_header_view);
		headImage =  (ImageView)findViewById(R.id.center_head_image);
		
		detailButton = (ImageView)findViewById(R.id.center_detail_button);
		payButton = (ImageView)findViewById(R.id.center_pay_button);
		lotteryButton = (ImageView)findViewById(R.id.center_lottery_button);
		recommendButton = (ImageView)findViewById(R.id.center_recommend_button);

		accountLayout = (RelativeLayout)findViewById(R.id.accountLayout);
		todayTaskLayout = (RelativeLayout)findViewById(R.id.center_today_task_layout);
		
		detailButton.setOnClickListener(this);
		lotteryButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);

		todayTaskLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		
		titleView.setText("个人中心");
		initSkin();
		
		// The DAO is created once and kept; it is opened only for this query and closed straight
		// after.
		if (null == accountDb) {
			accountDb = new UserDao(UserCenterGammActivity.this);
		}
		accountDb.open();
		//更新本地数据
		accountInfo = accountDb.queryUser(defaultUid);
		accountDb.close();
		
		// Key loading comes last; the cipher it sets is needed by requestAccountSync, called from
		// onResume.
		loadCryptoKey();
	}
	
	/**
	 * Gets the cipher, loads the public key file if it exists, and stores the key in AppData; if
	 * the file is missing or loading fails, cryptoKey keeps its old value, null on the first call,
	 * and AppData receives that.
	 */
	public void loadCryptoKey() {
		cryptoCipher = CryptoProvider.getInstance();
		String publicKeyFile = StoragePaths.getPublicKeyPath(this);
		File pKeyFile = new File(publicKeyFile);
		if (pKeyFile.exists()) {
			try {
				cryptoKey = cryptoCipher.loadKey(pKeyFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		AppData.getInstance().setKey(cryptoKey);
	}	
	/**
	 * Gate for syncing: no network shows a toast, a bind_account_current_size of 0 (also the
	 * default when unset) sends 49, and any other count calls requestAccountSync.
	 */
	public void checkBindAndProceed() throws UnsupportedEncodingException{
		if (!NetworkUtil.isNetworkConnecting(this)) { //无网络
			ToastUtils.showTextToast(UserCenterGammActivity.this,R.string.network_fail_toast);
		}else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int currentBindLength = prefs.getInt("bind_account_current_size", 0);
			
			if(currentBindLength == 0){ //还没登录账号
				
				handler.sendEmptyMessage(49);
			}else{	//如果已经登陆过
				
				requestAccountSync();
			}
		}
	}
	public void requestAccountSync() throws UnsupportedEncodingException{
		// The progress dialog is handed to AssistantApi below along with the request.
		progressDialog = showProgressDialog(this, "",getString(R.string.loading_please_wait));
		
		// The device udid from AppData is sent as marketName.
		String marketName = AppData.getInstance().getUdid();
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(UserCenterGammActivity.this);
		
		accountUid = prefs.getString("default_account_uid", "");
		accessToken = prefs.getString("default_account_token", "");
		
		//token加密串
		long timeStamp = TimeUtils.getCurrentTimeStamp();
		String tokenTextMd5 = accountUid + timeStamp;
		String tokenText = accessToken + timeStamp;
		// The key is the first 24 of the 32 hex characters of the token's MD5.
		String tokenKeyMd5 = HashUtil.md5Hex(accessToken).substring(0, 24);
		
		String tokenKey = AppData.getInstance().getCryptKey();
		
		// The key derived from the token and the crypt key from AppData are both set before
		// encrypt is called.
		DesCipher2 dc = DesCipher2.getInstance();
		dc.setKey(DesCipher2.getInstance().parseKey(tokenKeyMd5));
		dc.setCryptKey(tokenKey);
		
		tokenTextMd5 = dc.encrypt(tokenTextMd5);
		
		// tokenText is encrypted with cryptoCipher and cryptoKey, Base64-encoded, then URL-encoded
		// as UTF-8 so characters such as + / = are escaped; this encode is what can throw
		// UnsupportedEncodingException.
		String tokenCode = URLEncoder.encode(Base64Util.encode(cryptoCipher.encrypt(tokenText.getBytes(), cryptoKey)), "utf-8");
		
		// The reply is handled by UserCenterPrefsListener.
		AssistantApi.loadAccountInfo(this, marketName, tokenTextMd5, tokenCode, progressDialog, new UserCenterPrefsListener(this));
	}
	
	
	/**
	 * Opens the detail screen directly, without the bind-count check that onClick applies.
	 */
	public void imgHeadClick(View v){
		Intent intent = new Intent(this,DefaultUserDetailInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
		// The bind count is read once per click and checked in every case below.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int currentBindLength = prefs.getInt("bind_account_current_size", 0);
		
		switch (v.getId()) {
			case R.id.center_today_task_layout: //今日计划
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{
					Intent intent = new Intent(this, TodayPlanActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(this, "today_task");
				}
			break;
			case R.id.center_detail_button: //跳转详情界面
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{	//如果已经登陆过
					Intent intent = new Intent(this,DefaultUserDetailInfoActivity.class);
					startActivity(intent);
				}
				
				break;
			case R.id.center_pay_button: //跳转财络界面
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{	//如果已经登陆过
					Intent intent1 = new Intent(this, PayListV2Activity.class);
					startActivity(intent1);
				}
				break;
			case R.id.center_lottery_button: //跳转抽奖界面
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{	//如果已经登陆过
					MobclickAgent.onEvent(this, "draw_lottery");
					// Daily items come from GammApplication; this case reads the entry under
					// daily_lottery.
					Map<String, LotteryItem> lotteryInfoMap = GammApplication.getInstance().getDailyItems();
					if(lotteryInfoMap != null && lotteryInfoMap.size() > 0){
						LotteryItem newLotteryItem = lotteryInfoMap.get("daily_lottery");
						
						// The type picks the target: url passes the value as a page URL, event and
						// task pass it as an item id (task also adds today_plan), and plugin
						// parses it as JSON holding the game id.
						String typeLottery = newLotteryItem.getType();
						
						String id = newLotteryItem.getValue();
						com.renritec.nocard.Logger.getInstance().log("UserCenterGammActivity+++++++++++++++++++\t\t typeLottery= " + typeLottery + "\t\t id = " + id);
						if(typeLottery != null && typeLottery.length() > 0){
							if(typeLottery.equals("url")){ //webview打开
								String url = newLotteryItem.getValue();
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_url", url);
				        		bundle.putString("privilege_item_title", "链接");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("event")){ //webview打开
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_id", id);
				        		bundle.putString("privilege_item_title", "特权");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("task")){
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_id", id);
				        		bundle.putString("privilege_item_title", "今日任务");
				        		bundle.putString("today_plan", "today_plan");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("plugin")){
								try{
									String jsonStr = newLotteryItem.getValue();
									JSONObject j = new JSONObject(jsonStr);
									// For example a value of {"id":"12"} opens plugin 12; only
									// JSONException is caught here.
									id = j.getString("id");
									Integer gameId = Integer.valueOf(Integer.parseInt(id));
									
									//打开插件
									PluginLauncher.openDetail(gameId, this);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						}else{ //在抽奖处没有抽中东西,今天并没有中奖
							ToastUtils.showTextToast(UserCenterGammActivity.this, "今天没有抽奖！");
						}
					}else{//在抽奖处没有抽中任何东西,今天并没有中奖
						ToastUtils.showTextToast(UserCenterGammActivity.this, "今天没有抽奖！");
					}
				}
				
				break;
			// Same dispatch as the lottery case, but it reads daily_recommend and logs its type
			// and content first.
			case R.id.center_recommend_button://跳转每日推荐界面
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{	//如果已经登陆过
					MobclickAgent.onEvent(this, "everyday_recommend");
					Map<String, LotteryItem> lotteryInfoMap = GammApplication.getInstance().getDailyItems();
					if(lotteryInfoMap != null && lotteryInfoMap.size() > 0){
						LotteryItem newLotteryItem = lotteryInfoMap.get("daily_recommend");
						com.renritec.nocard.Logger.getInstance().log("UserCenterGammActivity+++++++++++++++++++\t\t" + newLotteryItem.getType() + "\t" + newLotteryItem.getContent());
						
						String typeLottery = newLotteryItem.getType();
						String id = newLotteryItem.getValue();
						
						if(typeLottery != null && typeLottery.length() > 0){
							if(typeLottery.equals("url")){ //webview打开
								
								String url = newLotteryItem.getValue();
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_url", url);
				        		bundle.putString("privilege_item_title", "链接");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("event")){ //webview打开
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_id", id);
				        		bundle.putString("privilege_item_title", "特权");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("task")){
				                Intent intent = new Intent(this, WebPrivilegeItemActivity.class);
				        		Bundle bundle = new Bundle();
				        		bundle.putString("privilege_item_id", id);
				        		bundle.putString("privilege_item_title", "今日任务");
				        		bundle.putString("today_plan", "today_plan");
				        		intent.putExtras(bundle);
				                startActivity(intent);
							}else if(typeLottery.equals("plugin")){
								try{
									String jsonStr = newLotteryItem.getValue();
									JSONObject j = new JSONObject(jsonStr);
									id = j.getString("id");
									Integer gameId = Integer.valueOf(Integer.parseInt(id));
									
									//打开插件
									PluginLauncher.openDetail(gameId, this);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
						}else{ //在推荐处并没有推荐
							ToastUtils.showTextToast(UserCenterGammActivity.this, "今天没有推荐！");
						}
					}else{//在推荐处并没有推荐
						ToastUtils.showTextToast(UserCenterGammActivity.this, "今天没有推荐！");
					}
				}
				break;
			// No break follows this case, so control goes on to default, which only breaks.
			case R.id.accountLayout://跳转我的账号界面
				if(currentBindLength == 0){ //还没登录账号
					handler.sendEmptyMessage(49);
				}else{	//如果已经登陆过
					Intent intent = new Intent(this, AccountTabActivity.class);
					startActivity(intent);	
				}
				
				
				
		
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set by its raw resource id before initViews looks up any views.
		this.setContentView(2130903092);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Sync is tried again on every resume; exceptions from it, such as from URL encoding, are only
	 * printed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			checkBindAndProceed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
