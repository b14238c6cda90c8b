package oracle.security.crypto.util;

/** Thrown when an object cannot be encoded as it stands.
 */
public class InvalidFormatException extends RuntimeException {
    /**
     * Unchecked, so Utils.toBytes can throw it with no throws clause.
     */
    public InvalidFormatException(String message) {
	super(message);
    }
}
