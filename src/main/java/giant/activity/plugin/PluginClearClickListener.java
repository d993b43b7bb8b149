/*
 * Handles the clear action on the plugin detail screen. It cancels the running download and, when
 * a plugin is shown, starts a background cache clear. It then removes the plugin's version files,
 * or, for HTML5 plugins, reloads the installed package list and resets the shown progress to 0 and
 * "0MB".
 */
package giant.activity.plugin;

import android.view.View;

import giant.activity.plugin.manage.PluginFileHelper;
import giant.activity.plugin.manage.PluginStatusManager;

class PluginClearClickListener implements View.OnClickListener {
  final PluginDetailActivity activity;

  PluginClearClickListener(PluginDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onClick(View v) {
      this.activity.downloadService.cancelDownload();
      if(this.activity.pluginInfo != null) {
          PluginCacheClearTask clearTask = new PluginCacheClearTask(this.activity);
          String[] args = new String[0];
          clearTask.execute(args);
          // compareTo returns 0 only for an exact, case-sensitive "HTML5" type, so any other
          // spelling takes the file-deletion branch.
          if(this.activity.pluginInfo.getType().compareTo("HTML5") != 0) {
              PluginFileHelper.deleteFiles(this.activity.pluginInfo.getPackageName(), this.activity.pluginInfo.getVersion());
          } else {
              PluginStatusManager.loadInstalledPackages();
              this.activity.updateDownloadProgress(0, "0MB");
          }
      }

      // The popup is closed and the UI refreshed even when no plugin is set.
      this.activity.dismissPopup();
      this.activity.refreshUi();
  }
}
