/*
 * Removes plugins. Native plugins go at once: their download record and temp and apk files are
 * deleted, then the system uninstall screen opens for the package. HTML5 plugins first get a
 * two-button confirmation popup. Confirming drops the pid from InstalledPluginDao and reloads
 * PluginStatusManager's installed set before the callback runs.
 */
package giant.activity.plugin.manage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import giant.activity.plugin.BaseActivity;
import giant.model.plugin.PluginInfo;
import giant.plugindb.InstalledPluginDao;

public class PluginUninstaller {
	
	private static void uninstallPlugin(
			final Activity activity, final PluginInfo plugin) {
		
		if (null == plugin) {
			return;
		}
		
		PluginFileHelper.removeDownload(plugin.getPackageName(), plugin.getVersion());
		
		PluginFileHelper.deleteFiles(plugin.getPackageName(), plugin.getVersion());
		
		if (null != activity) {
			// A package: URI with ACTION_DELETE asks the system to uninstall that package.
			final Uri uri = Uri.parse("package:" + plugin.getPackageName());
			
			activity.startActivity(new Intent(Intent.ACTION_DELETE, uri));
		}
		
	}
	
	public static void confirmUninstall(
			final BaseActivity activity, final PluginInfo plugin, final UninstallCallback callback) {
		
		if (null == plugin || null == activity) {
			return;
		}
		
		if (plugin.getType().compareTo("HTML5") != 0) {
			uninstallPlugin(activity, plugin);
		} else {
			activity.showTwoButtonPopup("卸载插件",
					"您确实要卸载该插件吗？", 
					new UninstallConfirmListener(plugin, callback), 
					new UninstallCancelListener(callback));
		}
	}
	
	static void unregisterPlugin(PluginInfo pluginInfo) {
		if (null != pluginInfo) {
			InstalledPluginDao.deleteInstalledPid(pluginInfo.getPid());
			// Reloading keeps the in-memory installed set in step with the database row just
			// deleted.
			PluginStatusManager.loadInstalledPackages();
		}
	}
}
