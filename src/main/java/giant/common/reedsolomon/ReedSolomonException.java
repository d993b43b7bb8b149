/*
 * Checked exception that carries only a message string.
 */
package giant.common.reedsolomon;

public final class ReedSolomonException extends Exception {

    public ReedSolomonException(String message) {
        super(message);
    }

}
