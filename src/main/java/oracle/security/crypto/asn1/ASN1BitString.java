package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** An ASN.1 BIT STRING of whole bytes, such as a signature or a public key.
 */
public class ASN1BitString implements ASN1Object {
    private byte[] value;

    public ASN1BitString(byte[] value) {
	this.value = value;
    }

    /**
     * Reads a BIT STRING from an input stream and returns its bytes,
     * without the leading count of unused bits.
     */
    public static byte[] inputValue(InputStream is) throws IOException {
	byte[] contents = ASN1Utils.inputContents(is, 0x03);
	if (contents.length == 0)
	    throw new ASN1FormatException("BIT STRING without its unused bits count");
	// The first contents byte is the count of unused bits. It is dropped, so a string that does
	// not fill its last byte loses that count.
	return Arrays.copyOfRange(contents, 1, contents.length);
    }

    public void input(InputStream is) throws IOException {
	value = inputValue(is);
    }

    public void output(OutputStream os) throws IOException {
	// contents[0] stays zero, meaning no unused bits. A 256-byte signature gives 257 bytes of
	// contents.
	byte[] contents = new byte[value.length + 1];
	System.arraycopy(value, 0, contents, 1, value.length);
	ASN1Utils.output(os, 0x03, contents);
    }

    public int length() {
	// The extra byte is the unused-bits count.
	return ASN1Utils.length(value.length + 1);
    }
}
