/*
 * Shows the details of one plugin and drives its download, install, open, update and uninstall
 * actions. The PluginInfo comes from the launching intent, and a WebView loads the plugin's detail
 * page. Downloads go through PluginDownloadService. Progress and results arrive through a
 * broadcast receiver, a handler and task callbacks, which call updateDownloadProgress and
 * onDownloadResult; both end in refreshUi, which derives every button and progress view from the
 * plugin's status, its progress and whether downloadTask is set. Analytics events share one
 * extraData map, and some actions also post an encrypted report that depends on the fields filled
 * by initCrypto.
 */
package giant.activity.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;

import giant.account.AppData;
import giant.activity.plugin.manage.PluginFileHelper;
import giant.activity.plugin.manage.PluginLauncher;
import giant.activity.plugin.manage.PluginStatusManager;
import giant.activity.plugin.manage.PluginUninstaller;
import giant.activity.plugin.task.DownloadTask;
import giant.activity.plugin.task.PluginDownloadService;
import giant.assistant.common.AssistantApi;
import giant.assistant.listener.JSInterface;
import giant.model.UserItem;
import giant.model.plugin.PluginInfo;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

public class PluginDetailActivity extends BaseActivity {
    /**
     * Request code passed to PluginLauncher when opening a plugin; onActivityResult matches on it
     * to hand the result back to PluginLauncher.
     */
    private final static int ACTIVITY_LAUNCH_HTML_PLUGIN = 10;
    private static final String TAG = "++++++++++++++PluginDetailActivity";

    private AQuery androidQuery = null;
    PluginInfo pluginInfo = null;

    private String pluginName;
    private String pluginDescription;
    private int pluginId;

    private ImageView pluginIcon = null;
    private WebView webView = null;
    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private ImageView cancelIcon;
    ImageView pauseIcon;
    private RelativeLayout progressLayout;

    DownloadTask downloadTask = null;
    int progress;
    CharSequence progressSize;

    int installAtOnce = 0;

    /**
     * Shared analytics payload: onCreate puts the plugin name once, and each event overwrites
     * "plugin_operation" before sending the whole map.
     */
    private HashMap extraData = new HashMap();
    JSInterface jsInterface = new JSInterface();
    int pendingRequest = -1;

    /**
     * Bound in onResume and unbound in onDestroy; per the onResume note, it is the path by which
     * downloadService is obtained.
     */
    public ServiceConnection serviceConnection = new PluginServiceConnection(
            this);
    Handler handler = new PluginDetailTaskCallbackHandler(this);

    /**
     * Listens for the plugin update and finish broadcasts registered in onCreate, and is
     * unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new PluginProgressReceiver(
            this);

    /**
     * 下载监听
     */
    void onDownloadResult(int result) {
        // Result codes as handled here: 1 is success, 2 is failure and 3 is pause; any other value
        // only clears the task and refreshes.
        switch (result) {
            case 1:
                // 下载成功自动启动安装
                if (pluginInfo != null
                        && pluginInfo.getType().compareTo("HTML5") != 0) {
                    installApk();
                } else {
                    // 下载完成，重新加载了插件列表
                    PluginStatusManager.loadInstalledPackages();
                }

                // 插件下载成功
                extraData.put("plugin_operation", " download_success");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);

                // The server report is sent only on success, and only after the analytics event.
                logDownloadEvent("http://service.example/open/plugins/download");

                break;
            case 2:
                // 下载失败，提示重试
                Toast.makeText(PluginDetailActivity.this, "下载插件出错，请重试",
                        Toast.LENGTH_SHORT).show();
                // 插件下载失败
                extraData.put("plugin_operation", "__fail");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            case 3:
                // Showing the pause icon here lets the user resume, because pause_icon starts a
                // new download when downloadTask is null.
                pauseIcon.setVisibility(View.VISIBLE);
                Toast.makeText(PluginDetailActivity.this, pluginInfo != null ? "暂停下载" + pluginInfo.getPluginName() : "暂停下载",
                        Toast.LENGTH_SHORT).show();
                // 插件下载暂停
                extraData.put("plugin_operation", "__pause");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            default:
                break;
        }

        // Clearing the task before refreshUi makes updatePauseIcon show the start icon and puts
        // refreshUi on its no-active-task branch.
        downloadTask = null;
        refreshUi();
    }

    void updateDownloadProgress(Integer downloadPercent,
                                        CharSequence status) {
        // A null percent is ignored, and so is every update before pluginInfo is set.
        if (downloadPercent != null && pluginInfo != null) {
            // The value is stored on pluginInfo first, so later refreshUi calls redraw the same
            // progress; for 42 the text reads "42%".
            pluginInfo.setProgress(downloadPercent);
            progressBar.setProgress(pluginInfo.getProgress());
            progressText.setText(pluginInfo.getProgress() + "%");
            statusText.setText(status);
            com.renritec.nocard.Logger.getInstance().log(
                    "++++++++++++++PluginDetailActivity\t downloadPercent==>"
                            + downloadPercent);

        }
    }

    private void initWebView() {
        if (pluginInfo != null) {
            webView = (WebView) findViewById(R.id.webview);
            // Colour 0 is fully transparent, so the layout behind shows through the page.
            webView.setBackgroundColor(0);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);// 水平滚动条
            webView.setVerticalScrollBarEnabled(false);

            // Exposes jsInterface to page scripts under the name "jsinterface".
            webView.addJavascriptInterface(jsInterface, "jsinterface");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings();
            webView.setWebViewClient(new PluginDetailWebViewClient(this));

            // The detail page is chosen by the plugin id appended as the id query parameter.
            String webviewUrl = "https://service.example/open/plugins/detail?id="
                    + pluginInfo.getPluginId();

            webView.loadUrl(webviewUrl);
        }
    }

    private void startUninstall() {
        PluginUninstaller.confirmUninstall(PluginDetailActivity.this,
                pluginInfo, new PluginDetailActionHandler(this));
    }

    private void showCancelDialog() {
        showTwoButtonPopup("取消下载", "您确定要取消下载该插件吗？",
                new PluginClearClickListener(this),
                new PluginDetailCloseListener(this));
    }

    private void cancelDownloadTask() {
        // Used as pause: it asks the service to stop, then redraws at once and hides the pause
        // icon instead of waiting for a result callback.
        downloadService.cancelDownload();

        refreshUi();
        pauseIcon.setVisibility(View.GONE);
    }

    void startDownload() {
        if (pluginInfo != null) {
            // Hiding install first keeps the user from starting a second download while this one
            // is being set up.
            btnInstall.setVisibility(View.GONE);
            // 判断apk 是否下载过 如果下载过 直接调出安装页面
            String str_apkfile = PluginFileHelper.getApkPath(
                    pluginInfo.getPackageName(), pluginInfo.getVersion());
            File f_apkfile = new File(str_apkfile);
            boolean exists = f_apkfile.exists();
            // A file already present for this package and version is reused instead of downloaded
            // again.
            if (exists) {
                int sizeBytes = Integer.valueOf((int) f_apkfile.length());
                // Anything under 1024 * 1024 = 1,048,576 bytes counts as incomplete; for example a
                // 500 KB file is deleted and startDownload recurses, now taking the download
                // branch because the file is gone.
                if(sizeBytes < 1024 * 1024){//文件不完整，删除
                    if (f_apkfile.delete()) {
                        startDownload();
                    } else {
                        // If the partial file cannot be deleted there is no recursion, so this
                        // cannot loop; the screen just redraws.
                        refreshUi();
                    }
                }else{
                    installApk();
                }
                com.renritec.nocard.Logger.getInstance().log(
                        "++++++++++++++PluginDetailActivity++++++size++++++"
                                + sizeBytes + "\t str_apkfile = " + str_apkfile);
            } else {
                // Without a network the user is offered the network settings, and nothing is
                // queued.
                if (!NetworkUtil.isNetworkConnecting(this)) {
                    showTwoButtonPopup("联网设置",
                            "手机需要连接到网络才能使用此功能，是否现在进行联网设置？",
                            new ButtonClickListener(this),
                            new NetworkSettingsCancelListener(this));

                } else {

                    String sdState = Environment.getExternalStorageState();
                    // Downloads need external storage mounted; otherwise an error popup is shown
                    // and nothing is queued.
                    if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                        showSingleButtonPopup("插件安装失败",
                                "无法读取SD卡，请确认SD卡正常",
                                new PluginDetailClickListener(this));
                    } else {
                        downloadService.addDownload(pluginInfo, new PluginDetailTaskCallback(this));
                    }
                }
                // Redraw runs on every non-file branch, so the install button hidden above comes
                // back when no download was queued.
                refreshUi();

            }
        }
    }

    private void installApk() {
        if (pluginInfo != null) {
            // The same package-and-version path as startDownload, so the installer opens exactly
            // the file just checked or downloaded.
            String apkPath = PluginFileHelper.getApkPath(
                    pluginInfo.getPackageName(), pluginInfo.getVersion());
            File file = new File(apkPath);
            // ACTION_VIEW with the package-archive MIME type hands the file to the system package
            // installer.
            Intent openintent = new Intent(Intent.ACTION_VIEW);
            openintent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            PluginDetailActivity.this.startActivity(openintent);
        }
    }

    private void updatePauseIcon(){
        if(downloadTask != null){
            pauseIcon.setImageResource(R.drawable.ic_download_pause);
        }else {
            pauseIcon.setImageResource(R.drawable.ic_download_start);
        }
    }

    /**
     * Derives all visibility from three inputs: pluginInfo status, pluginInfo progress and whether
     * downloadTask is set; it does nothing while pluginInfo is null.
     */
    final void refreshUi() {
        if (pluginInfo != null) {

            PluginStatusManager.refreshPluginStatus(PluginDetailActivity.this,
                    pluginInfo);
            // Stored progress is reloaded only when status is not 1; at status 1 the existing
            // value is kept.
            if(pluginInfo.getStatus() != 1){
                PluginStatusManager.refreshPluginProgress(PluginDetailActivity.this,
                        pluginInfo);
            }

            boolean checkDownloadProgress = true;

            // Status 1 and enabled shows the start icon and the update button, and shows open
            // unless the update type is 1. Status 1 and not enabled shows only open, and skips the
            // progress views. Any other status shows install.
            if (pluginInfo.getStatus() == 1) {
                if (pluginInfo.isEnabled()) {
                    pluginIcon.setBackgroundResource(R.drawable.ic_start_detail);
                    pluginIcon.setVisibility(View.VISIBLE);
                    btnInstall.setVisibility(View.GONE);
                    btnUpdate.setVisibility(View.VISIBLE);

                    if(pluginInfo.getUpdateType() == 1){
                        btnOpen.setVisibility(View.GONE);
                    }else {
                        btnOpen.setVisibility(View.VISIBLE);
                    }

                } else {
                    pluginIcon.setVisibility(View.GONE);
                    btnInstall.setVisibility(View.GONE);
                    btnOpen.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.GONE);
                    checkDownloadProgress = false;
                }
                btnUninstall.setVisibility(View.GONE);
            } else {
                pluginIcon.setBackgroundResource(R.drawable.ic_start_detail);
                pluginIcon.setVisibility(View.VISIBLE);
                btnInstall.setVisibility(View.VISIBLE);
                btnOpen.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.GONE);
                btnUninstall.setVisibility(View.GONE);
            }
            com.renritec.nocard.Logger.getInstance().log(
                    "++++++++++++++PluginDetailActivity\\ checkDownloadProgress++="
                            + checkDownloadProgress);
            if (checkDownloadProgress) {
                // An active task shows progress and hides install, since the download is running.
                if(downloadTask != null){
                    btnInstall.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(pluginInfo.getProgress());
                    progressText.setText(pluginInfo.getProgress() + "%");
                    com.renritec.nocard.Logger.getInstance().log(
                            "++++++++++++++PluginDetailActivity\\ 111++++++++++"
                                    + pluginInfo.getProgress());
                }else {
                    // With no task, progress strictly between 0 and 100 is a paused or interrupted
                    // download, so progress and install are both shown; 0 and 100 hide the
                    // progress.
                    if(pluginInfo.getProgress() > 0 && pluginInfo.getProgress() < 100){
                        btnInstall.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.VISIBLE);
                        progressBar.setProgress(pluginInfo.getProgress());
                        progressText.setText(pluginInfo.getProgress() + "%");
                        statusText.setText(pluginInfo.getStatusText());
                        com.renritec.nocard.Logger.getInstance().log(
                                "++++++++++++++PluginDetailActivity\\ 222++++++++++"
                                        + pluginInfo.getProgress());
                    }else {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
                updatePauseIcon();
            } else {
                progressLayout.setVisibility(View.GONE);
            }

            // The progress area and the action buttons are mutually exclusive: the buttons show
            // only while progress is hidden.
            if(progressLayout.getVisibility() == View.VISIBLE){
                buttonLayout.setVisibility(View.GONE);
            }else {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openPlugin() {
        PluginLauncher.launchPlugin(PluginDetailActivity.this, pluginInfo,
                ACTIVITY_LAUNCH_HTML_PLUGIN);
    }

    String accountUid;
    String accountToken;
    private String udid;
    private SharedPreferences prefs;
    private CipherService keyProvider;
    private KeyRef keyRef;
    private LinearLayout buttonLayout;

    /**
     * Posts an encrypted download report to the given URL. It needs initCrypto to have run first,
     * because it reads accountUid, accountToken, udid, keyProvider and keyRef.
     */
    public void logDownloadEvent(String url) {
        if (!NetworkUtil.isNetworkConnecting(this)) {
            ToastUtils.showTextToast(this, R.string.msg_network_not_available);
            return;
        }
        // The same timestamp is appended to the token, the account and the plugin id, so all three
        // values in one report share it.
        long time = TimeUtils.getCurrentTimeStamp();
        String token = UserItem.getInstance().getUserToken() + time;
        String account = accountUid + time;
        // The DES key is the first 24 characters of the 32-character MD5 hex of the stored account
        // token.
        String key = HashUtil.md5Hex(accountToken).substring(0, 24);
        DesCipher2 des = DesCipher2.getInstance();
        des.setKey(des.buildKey(key));
        des.setIv(AppData.getInstance().getCryptKey());
        try {
            // The account is DES-encrypted, while the token and the id go through the keyRef
            // cipher and are then Base64- and URL-encoded; for plugin id 7 and time T, the
            // plaintext id is "7" followed by T.
            account = des.encrypt(account);
            token = URLEncoder.encode(
                    Base64Util.encode(keyProvider.encrypt(token.getBytes(),
                            keyRef)), "utf-8");
            String id = String.valueOf(pluginId) + time;
            id = URLEncoder.encode(
                    Base64Util.encode(keyProvider.encrypt(id.getBytes(), keyRef)),
                    "utf-8");
            AssistantApi.postToUrl(url, this, udid, account, token, id, null,
                    new PluginDetailIgnoreListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {

        super.initData();
        try {

            // Missing extras leave pluginInfo null and installAtOnce 0; each screen method checks
            // pluginInfo for null before using it.
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                if (bundle.containsKey("plugin_info")) {
                    pluginInfo = (PluginInfo) bundle.get("plugin_info");
                }
                if (bundle.containsKey("install_at_once")) {
                    installAtOnce = bundle.getInt("install_at_once");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "++++++++++++++PluginDetailActivity get param[plugin_info] error: ", e);
        }
    }

    UMSocialService shareService;

    /**
     * 初始化加密工具
     */
    public void initCrypto() {
        // Missing preferences become empty strings rather than null.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        udid = prefs.getString("udid", "");
        accountUid = prefs.getString("default_account_uid", "");
        accountToken = prefs.getString("default_account_token", "");
        keyProvider = CryptoProvider.getInstance();
        // The key is cached in AppData. If it is not cached yet, it is loaded from the public key
        // file and stored back; a failed load stores null, so the next call tries the file again.
        keyRef = AppData.getInstance().getKey();
        if (keyRef == null) {
            try {
                keyRef = keyProvider.loadKey(new File(StoragePaths
                        .getPublicKeyPath(this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppData.getInstance().setKey(keyRef);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    final Intent data) {
        // Results that arrive before pluginInfo is set are ignored entirely.
        if (pluginInfo == null)
            return;

        if (requestCode == ACTIVITY_LAUNCH_HTML_PLUGIN) {
            PluginLauncher.handleActivityResult(this, data, pluginInfo);
        }
        // Every request code, not only the plugin launch, is also passed on the UI thread to
        // SsoAuthorizeRunnable.
        runOnUiThread(new SsoAuthorizeRunnable(this, requestCode, resultCode,
                data));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_install:
                startDownload();

                // 插件点击安装
                extraData.put("plugin_operation", "__install");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                logDownloadEvent("http://service.example/open/plugins/downloadstart");
                break;
            case R.id.button_open:
                openPlugin();
                // 插件点击打开
                extraData.put("plugin_operation", "__open");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            case R.id.button_update:
                startDownload();

                // 插件点击更新
                extraData.put("plugin_operation", "__update");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            case R.id.button_uninstall:
                startUninstall();

                // 插件点击卸载
                extraData.put("plugin_operation", "__uninstall");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            case R.id.cancel_icon:
                showCancelDialog();

                // 插件点击取消下载
                extraData.put("plugin_operation", "__cancel_download");
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            // Pause and resume share one icon: an active task is cancelled, and no task starts a
            // download and sends the start report. One event is sent after either branch.
            case R.id.pause_icon:
                if (downloadTask != null) {
                    cancelDownloadTask();

                    // 插件点击暂停下载
                    extraData.put("plugin_operation", "__pause");
                }else {
                    startDownload();

                    // 插件点击开始下载
                    extraData.put("plugin_operation", "__download");
                    logDownloadEvent("http://service.example/open/plugins/downloadstart");
                }
                MobclickAgent.onEvent(PluginDetailActivity.this, "app_plugins_down", extraData);
                break;
            default:
                break;
        }
    }

    private View inflatedView;
    private CharSequence message;
    private Intent serviceIntent;
    PluginDownloadService downloadService;
    private TextView statusText;
    private Button btnInstall;
    private Button btnOpen;
    private Button btnUpdate;
    private Button btnUninstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed packages are loaded before refreshUi runs in onResume, so the status it reads
        // is current.
        PluginStatusManager.loadInstalledPackages();

        setContentView(R.layout.activity_plugin_detail);

        inflatedView = LayoutInflater.from(this).inflate(R.layout.activity_plugin_detail, null);

        // 设置标题
        setTitleText("插件明细");
        initRightButton();

        TextView pluginNameView = (TextView) findViewById(R.id.plugin_name);
        TextView pluginDescriptionView = (TextView) findViewById(R.id.plugin_description);
        statusText = (TextView) findViewById(R.id.plugin_status);
        pluginIcon = (ImageView) findViewById(R.id.app_icon);
        btnInstall = (Button) findViewById(R.id.button_install);
        btnInstall.setOnClickListener(this);
        btnOpen = (Button) findViewById(R.id.button_open);
        btnOpen.setOnClickListener(this);
        btnUpdate = (Button) findViewById(R.id.button_update);
        btnUpdate.setOnClickListener(this);
        btnUninstall = (Button) findViewById(R.id.button_uninstall);
        btnUninstall.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.app_progress);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        cancelIcon = (ImageView) findViewById(R.id.cancel_icon);
        cancelIcon.setOnClickListener(this);
        pauseIcon = (ImageView) findViewById(R.id.pause_icon);
        pauseIcon.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        TextView downloadCountText = (TextView) findViewById(R.id.downloadcount);
        TextView sizeText = (TextView) findViewById(R.id.plugin_size);

        androidQuery = new AQuery(this);

        // pluginInfo is read here, so it must already have been filled from the intent by
        // initData.
        if (pluginInfo != null) {
            pluginName = pluginInfo.getPluginName();
            pluginDescription = pluginInfo.getPluginDescription();
            pluginId = pluginInfo.getPluginId();
            pluginNameView.setText(pluginName);
            pluginDescriptionView.setText(pluginDescription);
            downloadCountText.setText("" + pluginInfo.getDownloadCount());
            sizeText.setText(pluginInfo.getSizeMb() + "MB");

            setTitleText(pluginInfo.getPluginName());
            androidQuery.id(R.id.plugin_icon).image(pluginInfo.getIconUrl());
            // The plugin name is put only once, and later analytics events reuse it.
            extraData.put("plugin_name", pluginName);
            com.renritec.nocard.Logger.getInstance().log(
                    "++++++++++++++PluginDetailActivity+++++++++++++++++id===>"
                            + pluginId + "URL = >" + pluginInfo.getDownloadUrl() + "\t" +
                            pluginInfo.getPageUrl());
        }



        initSkin();
        initWebView();
        // Must run before any download result or button click, because logDownloadEvent reads the
        // fields it sets.
        initCrypto();

        initRightButton();
        if (downloadTask != null) downloadTask.setRunning(true);
        // 注册下载完成receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("giant.activity.plugin.update");
        filter.addAction("giant.activity.plugin.finish");
        registerReceiver(downloadReceiver, filter);
        serviceIntent = new Intent(this, PluginDownloadService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate and the bind call in onResume.
        unregisterReceiver(downloadReceiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up installs or uninstalls done in other apps while this
        // screen was hidden.
        refreshUi();
        // an install-at-once download needs the download service: PluginServiceConnection starts it

        Intent service = new Intent(this, PluginDownloadService.class);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);

    }

}
