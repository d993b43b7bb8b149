/*
 * Shows the current account's stored messages in a pull-to-refresh list and refreshes them from
 * the server. onCreate wires the views, loads the new-message sound and caches the cipher keys in
 * AppData, then calls queryMessages. queryMessages resolves uid and token through loadUserInfo and
 * posts an encrypted query whose response reaches uiHandler. handleLoadList then rereads rows from
 * the local database through loadLocalMessages, which posts AdapterUpdater to rebuild the adapter.
 * showNotice separately fetches the notice types that fill the filter popup, and openMessageView
 * builds the encrypted URL for one message's web page.
 */
package giant.activity.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto.DesCipher;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.adapter.SelectableAdapter;
import giant.application.GammApplication;
import giant.assistant.common.AssistantApi;
import giant.account.AppData;
import giant.plugindb.MessageDatabase;
import giant.plugindb.UserDao;
import giant.model.ProfileInfo;
import giant.model.UserItem;
import giant.utils.TimeUtils;
import giant.view.PullListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;

public class MessageTabActivity extends BaseActivity {

    /**
     * Static, so every instance shares one mode; it is applied only on API levels that have
     * setOverScrollMode.
     */
    static int overScrollMode = View.OVER_SCROLL_NEVER;
    private SoundPool soundPool = null;
    Context context;
    /**
     * Both lists stay null until MessageListCallback runs; messageTexts holds the popup labels in
     * the same order as messageItems.
     */
    LinkedList messageTexts;
    LinkedList messageItems;

    PullListView listView;
    Button actionButton;
    private Button refreshButton;
    private RelativeLayout rootLayout;
    private TextView clearView;
    MessageDatabase messageDao;
    String uid;
    MessageTabListAdapter messageAdapter;
    /**
     * Local messages for the current uid. loadLocalMessages reads the database only while this
     * list is empty, so replacing it with a new empty list forces a reread.
     */
    List messageList = new ArrayList();
    LinearLayout emptyLayout;
    /**
     * Maps fixed label strings to drawable resource ids and is filled in onCreate; two labels
     * share one id.
     */
    Map iconMap = new HashMap();
    boolean firstLoad = true;
    PopupWindow popupWindow;
    SelectableAdapter popupAdapter;
    int selectedIndex;
    private ProgressDialog progressDialog;
    TextView hintView;
    private ListView popupListView;
    /**
     * Key 0 holds the id of the new-message sound loaded in initSound and played by
     * handleLoadList.
     */
    private SparseIntArray soundIds;
    private String token;
    private SharedPreferences prefs;

    private View.OnClickListener tabClickListener = new MessageTabClickListener(this);
    private View.OnClickListener backClickListener = new MessageTabDeleteListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new MessageViewItemClickListener(this);
    /**
     * Gets the no-login notice from queryMessages and the query response through
     * MessageListResponseHandler; AdapterUpdater is also posted here.
     */
    Handler uiHandler = new MessageTabListHandler(this);
    private CipherService cipherHelper;
    private KeyRef secretKey;
    /**
     * Receives the notice sent when the database holds no messages for the uid.
     */
    private Handler messageHandler = new MessageTabHandler(this);

    /**
     * Creates the dialog lazily and reuses it afterwards; the message is set on every call so a
     * reused dialog shows the newest text.
     */
    public void showProgress(Context context, int text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getText(text));
        }
        progressDialog.setMessage(getText(text));

        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The result arrives in MessageListCallback, which fills messageTexts and messageItems for the
     * type popup.
     */
    public void showNotice() {
        AssistantApi.loadNoticeTypes(this, null, new MessageListCallback(this));
    }

    /**
     * popupListView must already be inflated, which showPopWindow does before calling this; each
     * call wraps the current messageTexts in a new adapter.
     */
    public void initPopAdapter() {
        popupAdapter = new SelectableAdapter(this, messageTexts);
        popupListView.setAdapter(popupAdapter);
        popupListView.setOnItemClickListener(new MessageTypeItemClickListener(this));
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Stops the refresh spinner, then rebuilds the list. The sound plays only when arg1 is
     * nonzero: arg1 1 plays it, while arg1 0 with 5 stored rows returns silently.
     */
    void handleLoadList(Message msg) {
        listView.onRefreshComplete();
        if (msg.arg1 != 0) {
            messageList = new ArrayList(); // new messages were stored: read the list again
        }
        int len = loadLocalMessages();
        if (msg.arg1 != 0 || len != 0) {
            if (msg.arg1 != 0) {
                // Plays at full volume on both channels, with priority 1, no loop and normal rate.
                soundPool.play(soundIds.get(0), 1, 1, 1, 0, 1f);
            }
            return;
        }
        return;
    }

    /**
     * The database id travels in the item's nickname field; MessageTextActivity reads it back as
     * msgDbId.
     */
    void loadProfileUrl(ProfileInfo item) {
        Intent intent = new Intent(context, MessageTextActivity.class);
        intent.putExtra("msgDbId", item.getNickname());
        startActivity(intent);
    }

    /**
     * Fills the URL placeholders. uid and tokenring are encrypted first, and if anything in that
     * step throws, the method logs and returns without opening a page; udid and msgid are then
     * inserted as plain text.
     */
    void openMessageView(String msgId, String title) {
        String urlStr = "http://api.example/gamm/notify/message?" +
                "&udid=value_udid" +
                "&uid=value_uid" +
                "&msgid=value_msgid" +
                "&tokenring=value_tokenring";
        // The key material is the first 24 of the 32 hex characters of the token's MD5 digest.
        String password = HashUtil.md5Hex(token).substring(0, 24);
        String salt = AppData.getInstance().getCryptKey();

        // When AppData has no crypt key, this derives and caches one the same way initCipher does,
        // then rereads it so salt holds the stored form.
        if (TextUtils.isEmpty(salt)) {
            String raw = DesCipher.md5(PreferenceManager.getDefaultSharedPreferences(context).getString("rsaPwd", ""));
            String desIv = raw.substring(0, 8);
            Logger.logInfo("MessageTabActivity", "desIv" + desIv);
            AppData.getInstance().setCryptKey(DesCipher2.getInstance().encryptIv(desIv));
            salt = AppData.getInstance().getCryptKey();
        }
        DesCipher2 desCipher = DesCipher2.getInstance();
        // Key and IV are set on the instance immediately before it encrypts.
        desCipher.setKey(desCipher.deriveKey(password));
        desCipher.setIv(salt);
        long nowTime = TimeUtils.getCurrentTimeStamp();
        // Appending the time changes the plaintext on every request, so uid 1001 at time 123
        // becomes 1001123; tokenring carries the same timestamp.
        String desUid = this.uid + nowTime;
        String tokenRingPlainText = token + nowTime;
        try {
            desUid = desCipher.encryptField(desUid);
            // Uses cipherHelper and secretKey set by initCipher during onCreate. The Base64 text
            // is URL-encoded because it goes straight into the query string.
            byte[] cipherData = cipherHelper.encrypt(tokenRingPlainText.getBytes(), secretKey);
            String tokenRing = Base64Util.encode(cipherData);
            tokenRing = URLEncoder.encode(tokenRing, "utf-8");
            urlStr = urlStr.replace("value_uid", desUid);
            urlStr = urlStr.replace("value_tokenring", tokenRing);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // These are filled after the try, so they are inserted only once encryption has succeeded.
        urlStr = urlStr.replace("value_udid", AppData.getInstance().getUdid());
        urlStr = urlStr.replace("value_msgid", msgId);
        Intent webIntent = new Intent(context, MessageViewActivity.class);
        Logger.logInfo("MessageTabActivity", "url:" + urlStr);
        webIntent.putExtra("url", urlStr);
        webIntent.putExtra("extra_title", title);
        startActivity(webIntent);
    }

    private void initViews() {
        this.listView = (PullListView) findViewById(R.id.list);
        this.actionButton = (Button) findViewById(R.id.action);
        this.refreshButton = (Button) findViewById(R.id.refresh);
        this.rootLayout = (RelativeLayout) findViewById(R.id.common_header);
        this.clearView = (TextView) findViewById(R.id.tv_delete_list);
        this.hintView = (TextView) findViewById(R.id.tv_select_filter);
        this.emptyLayout = (LinearLayout) findViewById(R.id.layout_message_empty);
        this.clearView.setOnClickListener(this.tabClickListener);
        this.actionButton.setOnClickListener(this.tabClickListener);
        this.rootLayout.setOnClickListener(this.tabClickListener);
        this.hintView.setOnClickListener(this.tabClickListener);
        this.refreshButton.setOnClickListener(this.backClickListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.listView.setOverScrollMode(overScrollMode);
        }
        this.listView.setonRefreshListener(new MessageTabRefreshCallback(this));
        initSkin();
    }

    /**
     * Also runs the cipher setup and only logs a failure there; queryMessages loads the key itself
     * if AppData still has none.
     */
    private void initSound() {
        AppData.getInstance().setPending(false);
        try {
            initCipher();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Allows one stream at a time. The sample loads asynchronously, and its id is stored under
        // key 0.
        soundPool = new SoundPool(1, 1, 0);
        soundIds = new SparseIntArray();
        soundIds.put(0, soundPool.load(context, R.raw.new_msg, 1));
    }

    /**
     * Caches keys in AppData for later calls. The key file is read only when AppData holds no key,
     * and the crypt key is built from the first 8 characters of DesCipher.md5 applied to the
     * stored rsaPwd preference.
     */
    private void initCipher() {
        cipherHelper = CryptoProvider.getInstance();
        secretKey = AppData.getInstance().getKey();
        if (this.secretKey == null) {
            this.secretKey = this.cipherHelper.loadKey(new File(StoragePaths.getPublicKeyPath(this.context)));
            AppData.getInstance().setKey(this.secretKey);
        }
        if (TextUtils.isEmpty(AppData.getInstance().getCryptKey())) {
            String raw = DesCipher.md5(PreferenceManager.getDefaultSharedPreferences(context).getString("rsaPwd", ""));
            String desIv = raw.substring(0, 8);
            Logger.logInfo("MessageTabActivity", "desIv" + desIv);
            AppData.getInstance().setCryptKey(DesCipher2.getInstance().encryptIv(desIv));
        }
    }

    /**
     * SneakyThrows lets checked exceptions from encryption and URL encoding escape unchecked;
     * onCreate catches them and dismisses the progress dialog.
     */
    @SneakyThrows
    final void queryMessages() {
        if (NetworkUtil.isNetworkConnecting(this.context)) {
            showProgress(this.context, R.string.loading_progress);
            loadUserInfo();
            // A null token after loadUserInfo means no usable account. Refresh and progress stop,
            // and the no-login text is sent only when no account is bound; otherwise the method
            // returns silently.
            if (this.token == null) {
                int size = this.prefs.getInt("bind_account_current_size", 0);
                this.listView.onRefreshComplete();
                dismissProgress();
                if (size == 0) {
                    Message noAccountMessage = this.uiHandler.obtainMessage();
                    noAccountMessage.obj = getString(R.string.no_login_account);
                    noAccountMessage.sendToTarget();
                    return;
                }
                return;
            }
            String udid = AppData.getInstance().getUdid();
            // Falls back to the udid saved in preferences and caches it in AppData, where
            // openMessageView also reads it.
            if (udid == null) {
                udid = this.prefs.getString("udid", "");
                AppData.getInstance().setUdid(udid);
            }
            String password = HashUtil.md5Hex(this.token).substring(0, 24);
            DesCipher2 desCipher = DesCipher2.getInstance();
            desCipher.setKey(desCipher.deriveKey(password));
            desCipher.setIv(AppData.getInstance().getCryptKey());
            long nowTime = TimeUtils.getCurrentTimeStamp();
            String desUid = this.uid + nowTime;
            String tokenRingPlainText = this.token + nowTime;
            desUid = desCipher.encryptField(desUid);
            CipherService cipherHelper = CryptoProvider.getInstance();
            KeyRef keyRef = AppData.getInstance().getKey();
            // Reads the key file only when AppData has no key, then caches the result.
            if (keyRef == null) {
                keyRef = cipherHelper.loadKey(new File(StoragePaths.getPublicKeyPath(this.context)));
                AppData.getInstance().setKey(keyRef);
            }
            byte[] cipherData = cipherHelper.encrypt(tokenRingPlainText.getBytes(), keyRef);
            String tokenRing = Base64Util.encode(cipherData);
            tokenRing = URLEncoder.encode(tokenRing, "utf-8");
            Logger.logInfo("MessageTabActivity", "udid:" + udid + "uid:" + this.uid);
            List params = new ArrayList();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", desUid));
            params.add(new BasicNameValuePair("tokenring", tokenRing));
            params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersionName()));
            AsyncHttp.post("http://api.example/gamm/notify/query", params, new MessageListResponseHandler(this, this.uiHandler));
            return;
        }
        // When offline, only a toast is shown, and the spinner is stopped so the list does not
        // stay in its refreshing state.
        ToastUtils.showTextToast(this.context, R.string.network_fail_toast);
        this.listView.onRefreshComplete();
    }

    /**
     * Synchronized so concurrent callers never open the database or replace messageList at the
     * same time. The cached list is reused unless it is empty. The adapter rebuild is posted to
     * uiHandler so the views are touched on that handler's thread, and the return value is the
     * list size.
     */
    synchronized final int loadLocalMessages() {
        loadUserInfo();
        if (this.messageList.size() == 0) {
            if (this.messageDao == null) {
                this.messageDao = new MessageDatabase(this.context);
            }
            this.messageDao.open();
            this.messageList = this.messageDao.queryByUid(this.uid);
            // An empty result sends the no-account notice to messageHandler; the adapter is still
            // rebuilt below.
            if (this.messageList == null || this.messageList.size() == 0) {
                Message noAccountMessage = this.messageHandler.obtainMessage();
                noAccountMessage.what = 71;
                noAccountMessage.obj = getString(R.string.no_account_message);
                noAccountMessage.sendToTarget();
            }
        }
        this.uiHandler.post(new AdapterUpdater(this));
        return this.messageList.size();
    }

    /**
     * Resolves uid and token in this order: intent extras, then the default account uid when
     * extras lack one, then an empty uid when no account is bound, and finally the token stored
     * for that uid, which overrides any extra. For example, with no extras, default uid A and
     * bound size 2, uid becomes A with A's stored token; with bound size 0, uid becomes empty. It
     * also sets prefs, which queryMessages reads afterwards.
     */
    void loadUserInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.token = bundle.getString("token");
            this.uid = bundle.getString("uid");
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (bundle == null || TextUtils.isEmpty(bundle.getString("uid"))) {
            this.uid = this.prefs.getString("default_account_uid", "");
        }
        if (this.prefs.getInt("bind_account_current_size", 0) == 0) {
            this.uid = "";
        }
        Logger.logInfo("MessageTabActivity", "mUid:" + this.uid);
        UserDao userDao = new UserDao(this.context);
        userDao.open();
        UserItem item = userDao.queryUser(this.uid);
        userDao.close();
        if (item != null) {
            this.token = item.getUserToken();
        }
    }

    /**
     * context must be set before initSound and queryMessages read it, and the cipher setup in
     * initSound runs before the query. Notice types are fetched last whether or not the query
     * threw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView (2130903120);
        this.context = this;
        this.iconMap.put("征途", Integer.valueOf(2130838069));
        this.iconMap.put("征途2", Integer.valueOf(2130838070));
        this.iconMap.put("系统消息", Integer.valueOf(2130837618));
        this.iconMap.put("巨人助手", Integer.valueOf(2130837618));
        this.iconMap.put("江湖", Integer.valueOf(2130837612));
        this.iconMap.put("仙侠世界", Integer.valueOf(2130838068));
        initViews();
        initSound();
        try {
            queryMessages();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
        showNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts MessageTabReloadTask on a new background thread on every resume, including the
        // one right after onCreate.
        new Thread(new MessageTabReloadTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool's native resources before the activity is destroyed.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Builds a new popup on each call over the current messageTexts. Width is 300 pixels, height
     * -2 is WRAP_CONTENT, and the popup appears 20 pixels right of and below the clicked view.
     */
    public void showPopWindow(View clickedView) {
        this.popupWindow = new PopupWindow(this);
        View popupView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(2130903117, null);
        this.popupListView = (ListView) popupView.findViewById(R.id.lv_popup_lists);
        initPopAdapter();
        this.popupWindow.setFocusable(true);
        this.popupWindow.setContentView(popupView);
        ColorDrawable dw = new ColorDrawable(0);
        this.popupWindow.setBackgroundDrawable(dw);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setWidth(300);
        this.popupWindow.setHeight(-2);
        this.popupWindow.showAsDropDown(clickedView, 20, 20);
    }
}
