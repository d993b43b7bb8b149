/*
 * Fills in each PluginInfo's install state, new-version flag and download progress before it is
 * displayed. Pids recorded as installed in InstalledPluginDao are kept in a static set.
 * loadInstalledPackages must run before the refresh methods read that set. Native plugins are
 * checked against the package manager for install state and version, while HTML5 plugins rely on
 * the pid set alone.
 */
package giant.activity.plugin.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import giant.activity.plugin.task.DownloadTask;
import giant.model.plugin.DownloadProgress;
import giant.model.plugin.PluginInfo;
import giant.plugindb.InstalledPluginDao;

import java.util.HashSet;
import java.util.Set;

public class PluginStatusManager {
	
	private static final String LOG_TAG = PluginStatusManager.class.getSimpleName();
	
	/**
	 * Holds pids, not package names. The set is cleared and refilled as a whole on each load.
	 */
	private static final Set installedPackages = new HashSet(0);
	
	public static void loadInstalledPackages() {
		Set pids = InstalledPluginDao.getInstalledPids();
		// A null result from the DAO keeps the previous set instead of emptying it.
		if (null != pids) {
			installedPackages.clear();
			installedPackages.addAll(pids);
		}
	}
	
	public static void refreshPluginProgress(Context context, PluginInfo pluginInfo) {
		if (null == pluginInfo) {
			return;
		}
		
		// Resetting first means every early return leaves progress at 0 unless a value is found.
		pluginInfo.setProgress(0);
		
		// Non-HTML5 branch: a pid in the installed set keeps progress at 0. Otherwise the stored
		// record gives, for example, 300 of 1200 bytes as 25, and the text is both sizes passed
		// through formatSize.
		if (pluginInfo.getType().compareTo("HTML5") != 0) {
			if (installedPackages.contains(pluginInfo.getPid())) {
				return;
			}
			DownloadProgress progress = PluginFileHelper.loadProgress(pluginInfo.getPackageName(), pluginInfo.getVersion());
			if (null != progress) {
				long current = progress.getDownloadedSize();
				long total = progress.getTotalSize();
				// A zero total yields 0 instead of dividing by zero.
				int percent = total > 0 ? (int) (100.0F * current / total) : 0;
				pluginInfo.setProgress(percent);
				pluginInfo.setProgressText(DownloadTask.formatSize(current) + "/" +
						DownloadTask.formatSize(total));
				com.renritec.nocard.Logger.getInstance().log(LOG_TAG + "\t refreshPluginProgress=11111=>" + percent);
			}
			return;
		}

		// HTML5 plugins with a package name get progress from getPercent, which checks the temp
		// file and can delete stale data. It is called a second time for the log line.
		if (pluginInfo.getPackageName().compareTo("") != 0) {
			pluginInfo.setProgress(PluginFileHelper.getPercent(pluginInfo.getPackageName(), pluginInfo.getVersion()));
			com.renritec.nocard.Logger.getInstance().log(LOG_TAG + "\t refreshPluginProgress=2222=>" + 
					PluginFileHelper.getPercent(pluginInfo.getPackageName(), pluginInfo.getVersion()));
			return;
		}
	}

	public static void refreshPluginStatus(Context context, PluginInfo pluginInfo) {
		if (null == pluginInfo) {
			return;
		}
		
		// HTML5 plugins never report a new version, and their install state comes only from the
		// pid set.
		if (pluginInfo.getType().compareTo("HTML5") == 0) {
			pluginInfo.setHasNewVersion(false);
			if (installedPackages.contains(pluginInfo.getPid())) {
				pluginInfo.setInstallState(1);
			} else {
				pluginInfo.setInstallState(0);
			}
			return;
		}
		
		// A native plugin with an empty package name counts as not installed.
		if (pluginInfo.getPackageName().compareTo("") == 0) {
			pluginInfo.setInstallState(0);
			pluginInfo.setHasNewVersion(false);
			return;
		}
		
		String packageName = pluginInfo.getPackageName();
		
		PackageInfo packageInfo = null;
		
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
			// packageInfo null.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException ignored) {
			
		}
		
		if (null == packageInfo) {
			pluginInfo.setInstallState(0);
			return;
		}
		
		pluginInfo.setInstallState(1);
		
		String installedVersion = packageInfo.versionName;
		String packageVersion = pluginInfo.getVersion();
		
		if (null != installedVersion && installedVersion.length() > 0) {
			if (null != packageVersion && packageVersion.length() > 0) {
				// Any difference between the versions sets the flag, not only a higher one: remote
				// 1.0 against installed 1.1 still sets it. This branch never sets the flag back to
				// false.
				if (!packageVersion.equals(installedVersion)) {
					pluginInfo.setHasNewVersion(true);
				}
			}
		}

	}
	
}
