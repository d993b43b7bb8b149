// Stand-in for the card-payment plugin's (com.lanvilio.renritec) ParseState: which kind of reply the next parse reads
// (one of ElementTags, or "config_tag" / "supportbank"); ResponseHandler picks its tags by it.
package com.lanvilio.renritec.core;

public class ParseState {

	public static String current = "";
}
