/*
 * Hosts the pay screen. On creation it registers itself as the activity that LoadingDialog and
 * OrderTask use, passes the package name to ResourceLookup, makes sure the download folder exists
 * and wires up the pay-info button. On each resume it prints and clears any stored pay result.
 */
package com.renritec.nocard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;

import com.lanvilio.renritec.util.ResourceLookup;
import com.renritec.order.LoadingDialog;

import java.io.File;

@SuppressLint("HandlerLeak") public class MainActivity extends Activity {

	private boolean loading = false;
	private Button payInfoButton;

	String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/download";

	ProgressDialog progressDialog;
	int pendingCode;
	int statusCode;



    /**
     * Hands the APK at apkPath to the system installer through a file URI, then cancels
     * progressDialog if one was created.
     */
    final void installApk(String apkPath) {
		File apkFile = new File(apkPath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.fromFile(apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);

		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Bound to the main looper, so its messages run on the UI thread.
	 */
	private final Handler mainHandler = new MainHandler(this, Looper.getMainLooper());

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmain);
		// Must be set before LoadingDialog.show or an OrderTask result runs, since both use this
		// static reference.
		LoadingDialog.activity = this;

        ResourceLookup.setPackageName(getPackageName());
		
		final File dirFile = new File(downloadDir);
		if(!dirFile.exists() ){
			// mkdir creates only the last folder, so the external storage root must already exist.
			dirFile.mkdir();
		}
		
		payInfoButton = (Button) findViewById(R.id.btn_item_pay_info);


		payInfoButton.setOnClickListener(new MainClickListener(this));
		 
	}

	@Override
	protected void onResume() {
		// Clearing here keeps the same result from printing again on the next resume.
		if(ResourceLookup.getPayResult()!=null){
			System.out.println(ResourceLookup.getPayResult());
			ResourceLookup.clearPayResult();
		}
		System.out.println("payresult===>"+ResourceLookup.getPayResult());
		super.onResume();
	}

}
