/*
 * Runnable that gets the package list from SysInfo for the stored context and sends it through
 * ServiceInterface.sendReport under the stored name, passing 4 and null as the remaining
 * arguments.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.util.SysInfo;

import org.json.JSONArray;

final class ReportTask implements Runnable {

	final String name;
	final Context context;

	ReportTask(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	public void run() {
		JSONArray packageArray = SysInfo.getPackageArray(context);
		ServiceInterface.sendReport(context, name, 4, packageArray, null);
	}

}
