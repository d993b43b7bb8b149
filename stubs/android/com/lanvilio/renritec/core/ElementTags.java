// Stand-in for the card-payment plugin's (com.lanvilio.renritec) ElementTags: the names of the reply kinds that ParseState.current
// takes.
package com.lanvilio.renritec.core;

public class ElementTags {

	public static final String sessionElement = "session";
	public static final String respElement = "resp";
	public static final String bankElement = "bank";
	public static final String merchantElement = "merchant";
	public static final String merchantAltElement = "merchantPay";
	public static final String macElement = "mac";
	public static final String cardDetailElement = "cardList";
}
