package oracle.security.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HexFormat;

import oracle.security.crypto.asn1.ASN1Object;

/** Helpers for encodings and byte arrays.
 */
public class Utils {
    /**
     * Returns the DER encoding of an object.
     * @exception InvalidFormatException if the object cannot be encoded.
     */
    public static byte[] toBytes(ASN1Object obj) {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    // A ByteArrayOutputStream does not fail on write, so any IOException comes from the
	    // object's own encoding and is rethrown unchecked.
	    obj.output(bos);
	} catch (IOException ex) {
	    throw new InvalidFormatException(ex.toString());
	}
	return bos.toByteArray();
    }

    /**
     * Returns the bytes as hexadecimal digits, or "null".
     */
    public static String toHexString(byte[] b) {
	// Lowercase, two digits a byte, no separators. An empty array gives an empty string.
	return b == null ? "null" : HexFormat.of().formatHex(b);
    }

    /**
     * Returns whether two byte arrays hold the same bytes.
     */
    public static boolean areEqual(byte[] a, byte[] b) {
	// Two nulls are equal. Null and an array are not.
	return Arrays.equals(a, b);
    }
}
