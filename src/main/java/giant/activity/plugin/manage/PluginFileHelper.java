/*
 * Maps a plugin's package name and version to download file paths and keeps its progress record in
 * PluginDownloadStore in step with those files. A path is the storage directory plus
 * package-version plus .tmp or .apk. The storage directory is on external storage when that is
 * mounted and under the data directory otherwise. getPercent reads the temp file and the stored
 * record together and discards whichever side has no match.
 */
package giant.activity.plugin.manage;

import android.os.Environment;
import android.util.Log;

import giant.model.plugin.DownloadProgress;
import giant.plugindb.PluginDownloadStore;

import java.io.File;

public class PluginFileHelper {
	private static final String LOG_TAG = PluginFileHelper.class.getSimpleName().toString();
	
	private static String getStorageDir() {
		String dir = "";

		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// For example, package com.x at version 1.2 on mounted storage gives
			// <external>/Gamm/plugin/com.x-1.2.tmp as its temp path.
			dir = Environment.getExternalStorageDirectory() + "/Gamm/plugin/";
		} else {
			dir = Environment.getDataDirectory() + "/Gamm/";
		}

		return dir;
	}
	
	public static void saveProgress(final DownloadProgress progress) {
		if (null != progress) {
			clearStaleState(progress.getPackageName(), progress.getVersion());

			PluginDownloadStore.saveOrUpdate(progress);
		}
	}
	
	public static String getTempPath(String packageName, String version) {
		return PluginFileHelper.getStorageDir() + packageName + "-" + version + ".tmp";
	}

	public static String getApkPath(String packageName, String version) {
		return PluginFileHelper.getStorageDir() + packageName + "-" + version + ".apk";
	}
	
	public static DownloadProgress loadProgress(String packageName, String version) {

		DownloadProgress progress = null;

		if (null == progress) {
			progress = PluginDownloadStore.getDownloadInfo(packageName, version);
		}

		return progress;
	}

	private static String clearStaleState(String packageName, String version) {
		return null;
	}

	public static void removeDownload(String packageName, String version) {

		clearStaleState(packageName, version);
		
		PluginDownloadStore.deleteDownloadInfo(packageName, version);

	}

	/**
	 * Removes both the temp file and the apk file for that version when they exist. The record in
	 * the store is left alone.
	 */
	public static void deleteFiles(String packageName, String version) {
		String pathTemp = getTempPath(packageName, version);
		File fileTemp = new File(pathTemp);
		if (fileTemp.exists()) {
			fileTemp.delete();
		}

		String pathApk = getApkPath(packageName, version);
		File fileApk = new File(pathApk);
		if (fileApk.exists()) {
			fileApk.delete();
		}
	}
	
	public static int getPercent(String packageName, String version) {

		int percent = 0;

		String filePath = getTempPath(packageName, version);

		File file = new File(filePath);

		// With no temp file, any stored progress is stale, so the record is deleted and 0 is
		// returned.
		if (file.exists()) {

			DownloadProgress progress = loadProgress(packageName, version);
			// The stored record must carry the requested version. Otherwise the temp file is
			// deleted and the result stays 0.
			if (null != progress && null != progress.getVersion() && progress.getVersion().equals(version)) {

				try {
					// Float division: 512 of 2048 bytes gives 25. A zero total gives NaN or
					// infinity rather than an exception, and the cast turns those into 0 or
					// Integer.MAX_VALUE.
					percent = (int) (100.0F * progress.getDownloadedSize() / progress.getTotalSize());
				} catch (Exception e) {
					Log.e(LOG_TAG, LOG_TAG + " 获取下载百分比出错: ", e);
				}

			} else {
				file.delete();
			}
		} else {
			removeDownload(packageName, version);
		}

		return percent;
	}
}
