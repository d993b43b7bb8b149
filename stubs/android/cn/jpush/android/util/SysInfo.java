// Stand-in for the JPush client SDK's device information (cn.jpush.android.util.SysInfo): the installed
// packages, as ReportTask reports them.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

public class SysInfo {
	public static JSONArray getPackageArray(Context context) {
		JSONArray a = new JSONArray();
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(0)) a.put(p.packageName);
		return a;
	}
}
