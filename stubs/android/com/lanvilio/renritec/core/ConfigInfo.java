// Stand-in for the card-payment plugin's (com.lanvilio.renritec) ConfigInfo: the plugin's configuration: version and the public keys it is given.
package com.lanvilio.renritec.core;

public class ConfigInfo {

	private String version;

	private String frontPubKey;

	private String umsPinPubKey;

	private String umsPassPubKey;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setFrontPubKey(String frontPubKey) {
		this.frontPubKey = frontPubKey;
	}

	public void setUmsPinPubKey(String umsPinPubKey) {
		this.umsPinPubKey = umsPinPubKey;
	}

	public void setUmsPassPubKey(String umsPassPubKey) {
		this.umsPassPubKey = umsPassPubKey;
	}
}
