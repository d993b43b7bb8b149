/*
 * An IOException subclass that only passes a message on to its parent.
 */
package giant.encoder;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String message) {
		super(message);
	}
}
