/*
 * Detail screen for one plugin, taken from the plugin_info extra: it shows the plugin's name,
 * description, size and icon, plus buttons whose visibility refreshButtons works out from status,
 * update flag and download progress. A download click looks for an already downloaded package,
 * then checks the network and external storage, and then starts a DownloadTask whose callbacks
 * feed updateProgress and onDownloadResult. The downloadTask field also serves as the running flag
 * and is cleared when a result arrives. After a successful download, a non-HTML5 package is handed
 * to the system installer. onResume refreshes the buttons and, when install_at_once is 1, starts
 * the download once by itself.
 */
package giant.activity.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galbevel.lib.http.HttpClientUtil;
import giant.activity.plugin.manage.PluginFileHelper;
import giant.activity.plugin.manage.PluginLauncher;
import giant.activity.plugin.manage.PluginStatusManager;
import giant.activity.plugin.manage.PluginUninstallListener;
import giant.activity.plugin.manage.PluginUninstaller;
import giant.activity.plugin.task.DownloadTask;
import giant.activity.plugin.task.DownloadTaskListener;
import giant.plugin.model.PluginInfo;

import java.io.File;

public class GameDetailActivity extends BaseActivity {

    private static final String logTag = PluginDetailActivity.class.getSimpleName().toString();

    private AQuery imageLoader = null;

    /**
     * Set only in initData from the plugin_info extra; it stays null when the extra is absent or
     * reading it throws.
     */
    PluginInfo pluginInfo = null;

    private ImageView statusIcon = null;

    private WebView webView = null;

    private ProgressBar progressBar = null;

    private TextView progressText = null;

    /**
     * Non-null exactly while a download started here is in progress. onDownloadClick creates it
     * only when it is null, onDownloadResult clears it, and refreshButtons and the toggle click
     * treat non-null as running.
     */
    DownloadTask downloadTask = null;

    private RelativeLayout progressLayout = null;
    private LinearLayout placeholderLayout = null;
    private ImageView cancelDownloadIcon = null;
    private ImageView downloadToggleIcon = null;

    private Button launchButton = null;
    private Button updateButton = null;

    private Button downloadButton = null;

    private Button extraButton = null;


    /**
     * Copied from the install_at_once extra. The value 1 makes onResume start the download, after
     * which it is reset to 0 so that later resumes do not repeat it.
     */
    private int installAtOnce = 0;

    private class NetworkSettingsCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    }

    /**
     * Confirming the cancel only stops the running task through pauseDownload; no downloaded data
     * is removed here.
     */
    private class ConfirmCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
            GameDetailActivity.this.pauseDownload();
        }
    }

    private class SdCardErrorListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    }

    /**
     * Closes the prompt first, then opens the system wireless settings screen.
     */
    private class NetworkSettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Declining the cancel just closes the prompt and redraws the buttons.
     */
    private class DismissCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
            GameDetailActivity.this.refreshButtons();
        }
    }

    /**
     * Result handler for the download task. Code 1 is the success path, 2 shows an error toast,
     * and 3 is the paused case, which shows the toggle icon again; any other code goes straight to
     * the common tail. In every case the task reference is dropped and the buttons are worked out
     * again, so a new click can start another task.
     */
    private void onDownloadResult(int result) {
        switch (result) {
            case 1:
                // 下载成功后自动安装, HTML5不安装
                if (pluginInfo != null && pluginInfo.getAppType().compareTo("HTML5") != 0) {
                    // Non-HTML5 packages go to the system installer. An HTML5 plugin has nothing
                    // to install, so only the installed-package list is reloaded.
                    installPlugin();
                } else {
                    // HTML5
                    PluginStatusManager.loadInstalledPackages();
                }
                break;
            case 2:
                Toast.makeText(this, "下载插件出错，请重试", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                downloadToggleIcon.setVisibility(View.VISIBLE);
                String cancelMessage = "";
                if (pluginInfo != null) {
                    cancelMessage = "暂停下载" + pluginInfo.getName();
                } else {
                    cancelMessage = "暂停下载";
                }
                Toast.makeText(this, cancelMessage, Toast.LENGTH_SHORT).show();
                break;
        }
        downloadTask = null;
        refreshButtons();
    }

    /**
     * Stores the percentage on pluginInfo first, then reads it back for both the bar and the
     * label, so the view shows what the model holds. A null update is ignored. For example, 42
     * sets the bar to 42 and the label to 42%.
     */
    private void updateProgress(Integer value) {
        if (value != null) {
            pluginInfo.setProgress(value);
            progressBar.setProgress(pluginInfo.getProgress());
            progressText.setText(pluginInfo.getProgress() + "%");
        }
    }

    /**
     * Forwards the task's progress and result callbacks into this activity.
     */
    private class DownloadTaskCallback implements DownloadTaskListener {
        @Override
        public void onProgress(Integer value) {
            updateProgress(value);
        }

        @Override
        public void onResult(int result) {
            onDownloadResult(result);
        }
    }

    /**
     * Only a confirmed uninstall redraws the buttons, so that refreshButtons picks up the new
     * status.
     */
    private class UninstallConfirmListener implements PluginUninstallListener {
        @Override
        public void onConfirmResult(boolean isConfirm) {
            if (isConfirm) {
                refreshButtons();
            }
        }
    }

    private void showPluginOptions() {
        PluginUninstaller.confirmUninstall(this, pluginInfo, new UninstallConfirmListener());
    }

    /**
     * The left button confirms the cancel and the right one keeps the download going.
     */
    private void confirmCancelDownload() {
        showTwoButtonPopup("取消下载", "您确定要取消下载该插件吗？", new ConfirmCancelListener(), new DismissCancelListener());
    }

    /**
     * Clearing the running flag asks the task to stop; its result callback later clears
     * downloadTask. refreshButtons runs while the reference is still set, and then the toggle icon
     * is hidden until the paused result shows it again.
     */
    private void pauseDownload() {
        if (downloadTask != null) {
            downloadTask.setRunning(false);
        }
        refreshButtons();
        downloadToggleIcon.setVisibility(View.GONE);
    }

    /**
     * Handles download, update and resume clicks, and hides the download button first. If the APK
     * for this package name and version already exists, it is installed at once and the buttons
     * are not redrawn. Otherwise a prompt appears when there is no network or the external storage
     * is not mounted. A new task starts only when none is running, so repeated clicks never start
     * two tasks.
     */
    private void onDownloadClick() {
        if (pluginInfo != null) {
            downloadButton.setVisibility(View.GONE);

            String filePath = PluginFileHelper.getApkPath(pluginInfo.getPkgName(), pluginInfo.getVersion());
            File file = new File(filePath);
            if (file.exists()) {
                installPlugin();
                return;
            }

            // check network status
            boolean isNetworkAvailable = HttpClientUtil.isNetworkAvailable(this);
            if (!isNetworkAvailable) {
                showTwoButtonPopup("联网设置", "手机需要连接到网络才能使用此功能，是否现在进行联网设置？",
                        new NetworkSettingsListener(), new NetworkSettingsCancelListener());
            } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // check sd card
                showSingleButtonPopup("插件安装失败", "无法读取SD卡，请确认SD卡正常", new SdCardErrorListener());
            } else if (downloadTask == null) {
                downloadTask = new DownloadTask(this, pluginInfo, new DownloadTaskCallback());
                downloadTask.execute();
            }

            refreshButtons();
        }
    }

    /**
     * Builds the same path from package name and version as onDownloadClick and opens it with the
     * package-archive MIME type, which brings up the system install screen.
     */
    private void installPlugin() {
        if (pluginInfo != null) {
            String apkPath = PluginFileHelper.getApkPath(pluginInfo.getPkgName(), pluginInfo.getVersion());
            File apkFile = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * While a task runs the toggle shows the pause image; otherwise it shows the resume image.
     */
    private void updateDownloadIcon() {
        if (downloadTask != null) {
            downloadToggleIcon.setImageResource(R.drawable.pause);
        } else {
            downloadToggleIcon.setImageResource(R.drawable.resume);
        }
    }

    /**
     * Works out every status-dependent view again. Status is reloaded first, and progress too
     * unless the status is 1 (installed). Installed with an update shows the star and the update
     * button, and hides launch when forceUpdate is 1. Installed with no update shows only launch
     * and turns the progress area off. Any other status shows download. With progress allowed: a
     * running task hides download and shows the bar; a stopped task with progress above 0 shows
     * both, which is the paused state; progress 0 hides the bar. The placeholder fills the bar's
     * place whenever the bar is hidden.
     */
    final void refreshButtons() {
        // Stays true unless the plugin is installed and has no update.
        boolean showProgress = true;
        if (pluginInfo != null) {
            PluginStatusManager.refreshPluginStatus(this, pluginInfo);
            if (pluginInfo.getStatus() != 1) {
                PluginStatusManager.refreshPluginProgress(this, pluginInfo);
            }
            // installed
            if (pluginInfo.getStatus() == 1) {
                if (pluginInfo.hasUpdate()) {
                    statusIcon.setBackgroundResource(R.drawable.app_level_icon_star);
                    statusIcon.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    if (pluginInfo.getForceUpdate() == 1) {
                        launchButton.setVisibility(View.GONE);
                    } else {
                        launchButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusIcon.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    launchButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    showProgress = false;
                }
                extraButton.setVisibility(View.GONE);
            } else {
                // need download
                statusIcon.setBackgroundResource(R.drawable.app_level_icon_star);
                statusIcon.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                launchButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                extraButton.setVisibility(View.GONE);
            }
            if (showProgress) {
                if (downloadTask != null) {
                    downloadButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(pluginInfo.getProgress());
                    progressText.setText(pluginInfo.getProgress() + "%");
                } else if (pluginInfo.getProgress() > 0) { // 暂停下载
                    downloadButton.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(pluginInfo.getProgress());
                    progressText.setText(pluginInfo.getProgress() + "%");
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
                updateDownloadIcon();
            } else {
                progressLayout.setVisibility(View.GONE);
            }
            // 占位
            if (progressLayout.getVisibility() == View.VISIBLE) {
                placeholderLayout.setVisibility(View.GONE);
            } else {
                placeholderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Request code 10 must match the check in onActivityResult, which passes the returned data to
     * PluginLauncher.
     */
    private void launchForResult() {
        PluginLauncher.launchPlugin(this, pluginInfo, 10);
    }

    /**
     * Called from BaseActivity.onCreate before setContentView. Any exception while reading the
     * extras is logged and leaves pluginInfo and installAtOnce at their defaults.
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("plugin_info")) {
                    pluginInfo = (PluginInfo) extras.get("plugin_info");
                }
                if (extras.containsKey("install_at_once")) {
                    installAtOnce = extras.getInt("install_at_once");
                }
            }
        } catch (Exception e) {
            Log.e(logTag, logTag + " get param[plugin_info] error: ", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code, or with no plugin, are ignored.
        if (pluginInfo != null && requestCode == 10) {
            PluginLauncher.handleActivityResult(this, data, pluginInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the header back button first. The update button reuses the
        // download path, and the toggle either pauses a running task or resumes through
        // onDownloadClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.plugin_download_button:
                onDownloadClick();
                break;
            case R.id.plugin_launch_button:
                launchForResult();
                break;
            case R.id.plugin_update_button:
                onDownloadClick();
                break;
            case R.id.plugin_extra_button:
                showPluginOptions();
                break;
            case R.id.toggle_download_button:
                if (downloadTask != null) {
                    pauseDownload();
                } else {
                    onDownloadClick();
                }
                break;
            case R.id.cancel_download_button:
                confirmCancelDownload();
                break;
        }
    }

    /**
     * The base onCreate has already called initData, so pluginInfo is ready when the text fields
     * are filled. Button visibility is not set here; onResume calls refreshButtons after this
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail_setting);
        setTitleText("插件明细");
        initRightButton();
        TextView nameText = (TextView) findViewById(R.id.plugin_name);
        TextView descText = (TextView) findViewById(R.id.plugin_desc_short);

        statusIcon = (ImageView) findViewById(R.id.plugin_status_icon);

        downloadButton = (Button) findViewById(R.id.plugin_download_button);
        downloadButton.setOnClickListener(this);

        launchButton = (Button) findViewById(R.id.plugin_launch_button);
        launchButton.setOnClickListener(this);

        updateButton = (Button) findViewById(R.id.plugin_update_button);
        updateButton.setOnClickListener(this);

        extraButton = (Button) findViewById(R.id.plugin_extra_button);
        extraButton.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.plugin_progress_container);
        placeholderLayout = (LinearLayout) findViewById(R.id.plugin_button_placeholder);

        cancelDownloadIcon = (ImageView) findViewById(R.id.cancel_download_button);
        cancelDownloadIcon.setOnClickListener(this);

        downloadToggleIcon = (ImageView) findViewById(R.id.toggle_download_button);
        downloadToggleIcon.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.plugin_progress);
        progressText = (TextView) findViewById(R.id.plugin_progress_text);

        TextView pluginSize = (TextView) findViewById(R.id.plugin_detail_size);
        TextView pluginTypeDesc = (TextView) findViewById(R.id.plugin_detail_type_desc);

        imageLoader = new AQuery(this);
        if (pluginInfo != null) {
            nameText.setText(pluginInfo.getName());
            descText.setText(pluginInfo.getShortDesc());

            pluginSize.setText(pluginInfo.getPkgSize() + "");
            pluginTypeDesc.setText(pluginInfo.getTypeDesc());

            imageLoader.id(R.id.plugin_icon).image(pluginInfo.getIconImg());
        }
        initSkin();
    }

    /**
     * Asks a running task to stop, by clearing its running flag, before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // stop download
        if (downloadTask != null) {
            downloadTask.setRunning(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
        // Runs only for a plugin whose status is not 1. The flag is reset after the first attempt,
        // so coming back to the screen does not restart the download.
        if (installAtOnce == 1 && pluginInfo != null && pluginInfo.getStatus() != 1) {
            onDownloadClick();
            installAtOnce = 0;
        }
    }
}
