// Stand-in for the card-payment plugin's (com.lanvilio.renritec) SessionData: the session id and configuration file name of the
// current payment session.
package com.lanvilio.renritec.core;

public class SessionData {

	public static String sessionId;

	public static String configFile;
}
