package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/** An input stream over the contents of a SEQUENCE.
 */
public class ASN1SequenceInputStream extends ASN1ConstructedInputStream {
    /**
     * Opens the SEQUENCE at the head of the stream.
     * @exception ASN1FormatException if the next element is not a SEQUENCE.
     */
    public ASN1SequenceInputStream(InputStream is) throws IOException {
	super(is);
	// The check comes after the superclass has read the header. On failure, the identifier and
	// length are already consumed.
	if (identifier != 0x30)
	    throw new ASN1FormatException("expected a SEQUENCE, got tag 0x" + Integer.toHexString(identifier));
    }
}
