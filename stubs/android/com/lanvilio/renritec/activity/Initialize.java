// Stand-in for the card-payment plugin's entry screen (com.lanvilio.renritec.activity.Initialize),
// which takes an order number (extra "xml") and the plugin's mode (extra "istest") and lets the
// user pay by card. There is no card-payment service here, so nothing is paid: the screen answers
// at once with the plugin's XML reply, respCode 0001 "用户取消支付" (an empty order: 9999
// "订单信息为空"), which the plugin's ResponseHandler reads into PaymentState; the result,
// "cancel" (or "fail"), goes out as setResult(RESULT_CANCELED) with the extra "result" and as
// ResourceLookup.getPayResult(). Only after a test's own setPaid(true) the reply is 0000 and the
// result "success" with RESULT_OK.
package com.lanvilio.renritec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvilio.renritec.core.ElementTags;
import com.lanvilio.renritec.core.ParseState;
import com.lanvilio.renritec.core.PaymentState;
import com.lanvilio.renritec.core.ResponseHandler;
import com.lanvilio.renritec.util.ResourceLookup;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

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
		String reply;
		if (order == null || order.length() == 0) {
			reply = reply("9999", "订单信息为空");
		} else if (paid) {
			reply = reply(PaymentState.successCode, PaymentState.successMessage);
		} else {
			reply = reply("0001", "用户取消支付");
		}
		String result = "fail";
		try {
			ParseState.current = ElementTags.respElement;
			ResponseHandler handler = new ResponseHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(reply)), handler);
			PaymentState.respCode = handler.getCommonInfo().getRespCode();
			PaymentState.respDesc = handler.getCommonInfo().getRespDesc();
			if (PaymentState.successCode.equals(PaymentState.respCode)) {
				result = "success";
			} else if (order != null && order.length() > 0) {
				result = "cancel";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResourceLookup.setPayResult(result);
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult("success".equals(result) ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}

	private static String reply(String code, String desc) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp><respCode>" + code + "</respCode><respDesc>" + desc
				+ "</respDesc></resp>";
	}
}
