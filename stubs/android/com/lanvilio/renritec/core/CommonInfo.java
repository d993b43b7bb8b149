// Stand-in for the card-payment plugin's (com.lanvilio.renritec) CommonInfo: the response code and text of a reply that ResponseHandler reads.
package com.lanvilio.renritec.core;

public class CommonInfo {

	private String respCode;

	private String respDesc;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
