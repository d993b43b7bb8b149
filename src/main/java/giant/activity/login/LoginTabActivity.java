package giant.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.account.MessageHelper;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.assistant.model.LotteryItem;
import giant.jerryc.CaptureActivity;
import giant.model.UserItem;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 密保首页：动态密码、默认账号、扫码、校时等入口
 */
public class LoginTabActivity extends Activity {

    SharedPreferences prefs;
    Handler uiHandler;
    Handler handler;
    ProgressDialog progressDialog;
    Dialog dialog;
    int accountLevel;
    String accountName;
    Refreshable accountChangeListener;
    String currentUid;
    String currentToken;
    MessageDatabase messageDatabase;
    TextView accountNameView;
    ImageView avatarView;
    View messageBadgeView;
    ProgressBar progressBar;
    TextView passwordView;
    LoginCountdownTimer countdownTimer;
    PopupWindow popupWindow;
    LotteryItem notice;
    String tag;
    boolean noticeShown;
    int gameLevel;
    float levelPercent;
    int credits;
    TextView versionView;
    TextView deviceView;
    SeekBar seekBar;

    private ViewGroup pinLayout;
    private PushMessageReceiver pushMessageReceiver;
    private Timer noticeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_tab);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        uiHandler = new LoginTabMessageHandler(this);
        handler = new LoginTabHandler(this);
        accountNameView = (TextView) findViewById(R.id.accountName);
        avatarView = (ImageView) findViewById(R.id.avatar_image);
        messageBadgeView = findViewById(R.id.badge);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        passwordView = (TextView) findViewById(R.id.password);
        pinLayout = (ViewGroup) findViewById(R.id.indicator_layout);
        versionView = (TextView) findViewById(R.id.item_version);
        deviceView = (TextView) findViewById(R.id.point_number);
        seekBar = (SeekBar) findViewById(R.id.horizontal_progress_bar);
        LoginTabClickListener clickListener = new LoginTabClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(clickListener);
        findViewById(R.id.ib_addaccount).setOnClickListener(clickListener);
        findViewById(R.id.btn_cal).setOnClickListener(clickListener);
        findViewById(R.id.btn_info).setOnClickListener(clickListener);
        findViewById(R.id.btn_recharge).setOnClickListener(clickListener);
        findViewById(R.id.user_game_info).setOnClickListener(clickListener);
        findViewById(R.id.copySnButton).setOnClickListener(new CopyPasswordClickListener(this));
        // 首次显示密保，倒计时到本分钟结束，之后由LoginCountdownTimer每分钟刷新
        String pwd = AppData.getInstance().generatePassword();
        passwordView.setText(pwd);
        showPinDigits(pwd);
        long now = System.currentTimeMillis() + AppData.getInstance().getTimeOffset();
        countdownTimer = new LoginCountdownTimer(this, 60 * 1000 - now % (60 * 1000), 1000);
        countdownTimer.start();
        pushMessageReceiver = new PushMessageReceiver(this);
        registerReceiver(pushMessageReceiver, new IntentFilter("action_push_message"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccountName();
        Map<String, LotteryItem> items = GammApplication.getInstance().getDailyItems();
        if (!noticeShown && items != null && items.get("index_notice") != null) {
            notice = items.get("index_notice");
            noticeTimer = new Timer();
            noticeTimer.schedule(new RefreshTask(this), 800);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (noticeTimer != null) {
            noticeTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        unregisterReceiver(pushMessageReceiver);
        super.onDestroy();
    }

    public void setAccountChangeListener(Refreshable listener) {
        this.accountChangeListener = listener;
    }

    /**
     * 二维码扫描登录
     */
    final void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("account", accountName);
        intent.putExtra("unify_token", currentToken);
        startActivity(intent);
    }

    /**
     * 读取默认账号：偏好中的uid/账号/token，及本地库中的账号状态
     */
    final void loadDefaultAccount() {
        currentUid = prefs.getString("default_account_uid", "");
        currentToken = prefs.getString("default_account_token", "");
        accountName = prefs.getString("default_account_name", "");
        accountLevel = 0;
        if (!TextUtils.isEmpty(currentUid)) {
            UserDao userDao = new UserDao(this);
            userDao.open();
            UserItem user = userDao.queryUser(currentUid);
            userDao.close();
            if (user != null) {
                accountLevel = user.getPageNumber();
                if (TextUtils.isEmpty(accountName)) {
                    accountName = user.getAccount();
                }
                if (TextUtils.isEmpty(currentToken)) {
                    currentToken = user.getUserToken();
                }
            }
        }
    }

    /**
     * 显示默认账号名，没有绑定账号时显示未绑定
     */
    final void refreshAccountName() {
        loadDefaultAccount();
        if (prefs.getInt("bind_account_current_size", 0) == 0 || TextUtils.isEmpty(accountName)) {
            accountNameView.setText(getText(R.string.no_account_name));
            accountNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else {
            accountNameView.setText(accountName);
        }
    }

    final void onAccountInfoUpdated() {
        refreshAccountName();
        if (accountChangeListener != null) {
            accountChangeListener.refresh();
        }
    }

    final void notifyNewMessages(String uid, String token) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            MessageHelper.queryMessages(this, uid, token, uiHandler);
        }
    }

    final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您还没有绑定账号，是否现在登录？");
        builder.setPositiveButton("登录", new GoToLoginListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 同步服务器上的绑定账号列表
     */
    @SneakyThrows
    final void syncAccount() {
        String udid = AppData.getInstance().getUdid();
        if (udid == null) {
            udid = prefs.getString("udid", "");
            AppData.getInstance().setUdid(udid);
        }
        String sn = AppData.getInstance().getSerialNumber() + TimeUtils.currentTimestamp();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("udid", udid));
        params.add(new BasicNameValuePair("sn", URLEncoder.encode(Base64Util.encode(
                getCipher().encrypt(sn.getBytes(), getCipherKey())), "utf-8")));
        params.add(new BasicNameValuePair("passwd", AppData.getInstance().generatePassword()));
        AsyncHttp.post("http://api.example/app/passpod/getall", params, new AccountInfoCallback(this));
    }

    /**
     * 绑定账号列表：账号数与默认账号
     */
    final void handleUserInfo(JSONObject json) throws Exception {
        String data = json.getString("dataObject");
        if (data.equals("[]")) {
            prefs.edit().putInt("bind_account_current_size", 0).commit();
            return;
        }
        JSONObject dataObj = new JSONObject(data);
        JSONArray accounts = new JSONArray(dataObj.getString("binduid"));
        String defaultUid = new String(getCipher().decrypt(Base64Util.decode(dataObj.getString("default")),
                getCipherKey()), "utf-8");
        SharedPreferences.Editor editor = prefs.edit().putInt("bind_account_current_size", accounts.length());
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            String uid = new String(getCipher().decrypt(Base64Util.decode(account.getString("uid")),
                    getCipherKey()), "utf-8");
            if (uid.equals(defaultUid)) {
                String name = new String(getCipher().decrypt(Base64Util.decode(account.getString("account")),
                        getCipherKey()), "utf-8");
                editor.putString("default_account_uid", uid).putString("default_account_name", name);
            }
        }
        editor.commit();
    }

    /**
     * 刷新默认账号的等级、金币
     */
    @SneakyThrows
    final void onRefreshClick() {
        if (TextUtils.isEmpty(currentUid) || TextUtils.isEmpty(currentToken)) {
            return;
        }
        long timeStamp = TimeUtils.getCurrentTimeStamp();
        DesCipher2 des = DesCipher2.getInstance();
        des.setKey(des.parseKey(HashUtil.md5Hex(currentToken).substring(0, 24)));
        des.setCryptKey(AppData.getInstance().getCryptKey());
        String uid = des.encrypt(currentUid + timeStamp);
        String tokenring = URLEncoder.encode(Base64Util.encode(getCipher().encrypt(
                (currentToken + timeStamp).getBytes(), getCipherKey())), "utf-8");
        AssistantApi.loadAccountInfo(this, AppData.getInstance().getUdid(), uid, tokenring,
                progressDialog, new UserInfoRefreshListener(this));
    }

    /**
     * 逐位显示密保
     */
    final void showPinDigits(String pwd) {
        for (int i = 0; i < pinLayout.getChildCount(); i++) {
            ((TextView) pinLayout.getChildAt(i)).setText(i < pwd.length() ? String.valueOf(pwd.charAt(i)) : "");
        }
    }

    /**
     * 首页公告弹窗
     */
    final void showNoticePopup() {
        if (noticeShown || notice == null || isFinishing()) {
            return;
        }
        TextView noticeView = new TextView(this);
        noticeView.setText(notice.getContent());
        noticeView.setOnClickListener(new PrivilegeClickListener(this));
        popupWindow = new PopupWindow(noticeView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(passwordView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 有新推送消息时显示角标
     */
    final void updateMessageBadge() {
        messageBadgeView.setVisibility(View.VISIBLE);
    }

    /**
     * 旧版本数据提交结果
     */
    final void upgradeUserData(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (json.getInt("code") == 0) {
            uiHandler.sendEmptyMessage(61);
        } else {
            uiHandler.obtainMessage(0, json.getString("strInfo")).sendToTarget();
        }
    }

    /**
     * 默认账号登录成功
     */
    final void handleBindResponse(JSONObject json) throws Exception {
        JSONObject data = new JSONObject(json.getString("dataObject"));
        String unifyToken = data.getString("unify_tokenring");
        Logger.logInfo("LoginTabActivity", "default account unify TokenRing received");
        UserItem.getInstance().setBirthday(unifyToken);
        UserItem.getInstance().setNickname(accountName);
        uiHandler.sendEmptyMessage(6);
    }

    private CipherService getCipher() {
        return CryptoProvider.getInstance();
    }

    private KeyRef getCipherKey() {
        KeyRef key = AppData.getInstance().getKey();
        if (key == null) {
            key = getCipher().loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            AppData.getInstance().setKey(key);
        }
        return key;
    }
}
