package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An ASN.1 OCTET STRING.
 */
public class ASN1OctetString implements ASN1Object {
    private byte[] value;

    public ASN1OctetString(byte[] value) {
	// The array is held, not copied, so later changes by the caller show in the output.
	this.value = value;
    }

    /**
     * Reads an OCTET STRING from an input stream and returns its bytes.
     */
    public static byte[] inputValue(InputStream is) throws IOException {
	// Only the primitive form, 0x04, is read. A constructed OCTET STRING is refused.
	return ASN1Utils.inputContents(is, 0x04);
    }

    public void input(InputStream is) throws IOException {
	value = inputValue(is);
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, 0x04, value);
    }

    public int length() {
	return ASN1Utils.length(value.length);
    }
}
