// Stand-in for the card-payment plugin's (com.lanvilio.renritec) ResultInfo: the card type and bank of a card look-up reply.
package com.lanvilio.renritec.core;

public class ResultInfo {

	private String cardType;

	private String bankName;

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
