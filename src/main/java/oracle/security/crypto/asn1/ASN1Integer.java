/*
 * Holds an INTEGER as a BigInteger and codes it under identifier 0x02, with the value's
 * two's-complement bytes as contents.
 */
package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/** An ASN.1 INTEGER.
 */
public class ASN1Integer implements ASN1Object {
    private BigInteger value;

    public ASN1Integer(BigInteger value) {
	this.value = value;
    }

    /**
     * Reads an INTEGER from an input stream and returns its value.
     */
    public static BigInteger inputValue(InputStream is) throws IOException {
	// The contents are read as big-endian two's complement, so a first byte of 0x80 or more gives
	// a negative value.
	return new BigInteger(ASN1Utils.inputContents(is, 0x02));
    }

    public void input(InputStream is) throws IOException {
	value = inputValue(is);
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, 0x02, value.toByteArray());
    }

    public int length() {
	// toByteArray adds a sign byte where needed: 255 gives 00 FF, two bytes of contents and four
	// bytes in all.
	return ASN1Utils.length(value.toByteArray().length);
    }
}
