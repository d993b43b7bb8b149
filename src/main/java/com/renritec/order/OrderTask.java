/*
 * Runs an order flow around a result string passed in the constructor. onPreExecute shows the
 * loading dialog, and the background step only checks that the string is non-empty. onPostExecute
 * then dismisses the dialog and either opens Initialize with the string or shows a failure toast.
 */
package com.renritec.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanvilio.renritec.activity.Initialize;
import com.renritec.nocard.Logger;

public class OrderTask extends AsyncTask<Integer, Integer, String> {

	private String orderResult;

	public OrderTask(String orderResult) {

		this.orderResult = orderResult;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return loadOrderResult(params);
	}

	protected String loadOrderResult(Integer... params) {
		Logger.getInstance().log("==============mOrderResult" + orderResult);
		// Null or empty input both become null, so handleResult shows the failure message.
		return orderResult != null && orderResult.length() > 0 ? orderResult
				: null;
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected void handleResult(String result) {

		LoadingDialog.dismiss();
		if (result != null) {
			// The string goes in the xml extra with istest set to "0"; request code 0 comes back
			// through the host activity's onActivityResult.
			Intent intent = new Intent(LoadingDialog.activity, Initialize.class);
			intent.putExtra("xml", result);
			intent.putExtra("istest", "0");
			LoadingDialog.activity.startActivityForResult(intent, 0);
		} else {
			Toast.makeText(LoadingDialog.activity, "下单失败！~~~~",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		LoadingDialog.show();
	}
}
