/*
 * An IOException subclass with no message or fields, told apart only by its type.
 */
package giant.encoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
