// Stand-in for the card-payment plugin's entry screen (com.lanvilio.renritec.activity.Initialize),
// which takes an order number (extra "xml") and the plugin's mode (extra "istest") and lets the
// user pay by card. There is no card-payment service here, so nothing is paid: the screen answers
// at once with "cancel" (an empty order: "fail"), as setResult(RESULT_CANCELED) with the extra
// "result" and as ResourceLookup.getPayResult(). Only after a test's own setPaid(true) it answers
// "success" with RESULT_OK.
package com.lanvilio.renritec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvilio.renritec.util.ResourceLookup;

public class Initialize extends Activity {

	private static boolean paid = false;

	/** For tests: whether the next orders count as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent().getStringExtra("xml");
		String result;
		int resultCode;
		if (order == null || order.length() == 0) {
			result = "fail";
			resultCode = RESULT_CANCELED;
		} else if (paid) {
			result = "success";
			resultCode = RESULT_OK;
		} else {
			result = "cancel";
			resultCode = RESULT_CANCELED;
		}
		ResourceLookup.setPayResult(result);
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(resultCode, data);
		finish();
	}
}
