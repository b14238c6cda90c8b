package oracle.security.crypto.util;

import java.io.IOException;

/** Thrown when input data holds a value that is not allowed.
 */
public class InvalidInputException extends IOException {
    /**
     * An IOException, so stream readers can throw it as they are.
     */
    public InvalidInputException(String message) {
	super(message);
    }
}
