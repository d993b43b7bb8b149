// Stand-in for the card-payment plugin's ("renritec", com.lanvilio.renritec) resource and result
// holder. The plugin keeps this role under two names, util.ResourceLookup and
// resource.ResourceLookup; this one class serves both callers. It keeps the host package (for
// resource lookups) and the last pay result that the plugin's entry screen (Initialize) reports.
package com.lanvilio.renritec.util;

import android.content.Context;

public class ResourceLookup {

	public static Context context;

	public static boolean needsRefresh;

	private static String packageName;

	private static String payResult;

	public static void setPackageName(String name) {
		packageName = name;
	}

	public static int getResourceId(Context ctx, String type, String name) {
		String pkg = packageName != null ? packageName : ctx.getPackageName();
		return ctx.getResources().getIdentifier(name, type, pkg);
	}

	public static String getPayResult() {
		return payResult;
	}

	public static void setPayResult(String result) {
		payResult = result;
	}

	public static void clearPayResult() {
		payResult = null;
	}
}
