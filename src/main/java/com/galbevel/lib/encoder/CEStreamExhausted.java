/*
 * An IOException subtype with no message, built through its no-argument constructor.
 */
package com.galbevel.lib.encoder;

import java.io.IOException;

public class  CEStreamExhausted extends IOException {

	public CEStreamExhausted() {
		super();
	}

}
