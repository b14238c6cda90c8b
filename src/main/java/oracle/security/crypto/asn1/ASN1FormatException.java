package oracle.security.crypto.asn1;

import java.io.IOException;

/** Thrown when data read as ASN.1 is not of the form expected.
 */
public class ASN1FormatException extends IOException {
    /**
     * Being an IOException, it reaches callers of input together with read failures.
     */
    public ASN1FormatException(String message) {
	super(message);
    }
}
