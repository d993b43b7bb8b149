/*
 * An IOException subtype that is built only from a caller-supplied message string.
 */
package com.galbevel.lib.encoder;

import java.io.IOException;

public class  CEFormatException extends IOException {

	public CEFormatException (String message) {
		super(message);
	}

}
