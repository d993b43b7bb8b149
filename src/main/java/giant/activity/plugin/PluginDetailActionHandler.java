/*
 * Uninstall-dialog callback for the plugin detail screen: confirming refreshes the UI and then
 * closes the popup, while cancelling only closes the popup.
 */
package giant.activity.plugin;

import giant.activity.plugin.manage.UninstallCallback;

class PluginDetailActionHandler implements UninstallCallback {
  final PluginDetailActivity activity;

  PluginDetailActionHandler(PluginDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onConfirm() {
      this.activity.refreshUi();
      this.activity.dismissPopup();
  }

  @Override
  public void onCancel() {
      this.activity.dismissPopup();
  }
}
