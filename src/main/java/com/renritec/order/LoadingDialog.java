/*
 * Shows one indeterminate, non-cancelable progress dialog over the static activity, which must be
 * set first; dismiss does nothing before any show.
 */
package com.renritec.order;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {

	public static Activity activity;

	public static ProgressDialog progressDialog;

	public static void show() {
		progressDialog = ProgressDialog.show(activity, "Loading...",
				"Please wait...", true, false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public static void dismiss() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
