/*
 * Codes the NULL under identifier 0x05 with empty contents.
 */
package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The ASN.1 NULL.
 */
public class ASN1Null implements ASN1Object {
    public ASN1Null() {
    }

    /**
     * Reads a NULL from an input stream.
     */
    public ASN1Null(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	// The contents read are dropped, and their length is not checked.
	ASN1Utils.inputContents(is, 0x05);
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, 0x05, new byte[0]);
    }

    public int length() {
	// One identifier byte and one zero length byte.
	return 2;
    }
}
