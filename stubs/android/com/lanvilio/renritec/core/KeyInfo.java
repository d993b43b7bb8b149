// Stand-in for the card-payment plugin's (com.lanvilio.renritec) KeyInfo: the MAC reply: the mobile MAC and its response code and text.
package com.lanvilio.renritec.core;

public class KeyInfo {

	private String mobileMac;

	private String respCode;

	private String respDesc;

	public void setMobileMac(String mobileMac) {
		this.mobileMac = mobileMac;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
