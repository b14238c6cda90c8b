package oracle.security.crypto.ocsp;

import java.io.IOException;

/** Thrown when an HTTP request is not an OCSP request.
 */
public class InvalidHttpRequestException extends IOException {
    /**
     * Being an IOException, it passes through the HttpOCSPRequest constructor, which declares only
     * IOException.
     */
    public InvalidHttpRequestException(String message) {
	super(message);
    }
}
