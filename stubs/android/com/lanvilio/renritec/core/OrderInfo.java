// Stand-in for the card-payment plugin's (com.lanvilio.renritec) OrderInfo: the merchant's order as the plugin's server describes it.
package com.lanvilio.renritec.core;

public class OrderInfo {

	private String merchantName;

	private String orderId;

	private String orderTime;

	private String orderAmt;

	private String orderDesc;

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
}
