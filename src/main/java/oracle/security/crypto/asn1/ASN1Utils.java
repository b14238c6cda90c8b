package oracle.security.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Provides object identifier arcs used across the library, and the DER coding
 * of an element's header (identifier byte and definite length) that the ASN.1
 * types share. Only identifiers of one byte (tag numbers below 31) are used.
 */
public class ASN1Utils {
    /** The arc 1.3.6.1.5.5.8. */
    public static final ASN1ObjectID iana = new ASN1ObjectID(1, 3, 6, 1, 5, 5, 8);
    /** The PKCS arc, 1.2.840.113549.1. */
    public static final ASN1ObjectID pkcsID = new ASN1ObjectID(1, 2, 840, 113549, 1);

    /**
     * Returns the byte count of an element whose contents have the given length.
     */
    public static int length(int contentLength) {
	// Up to 127 bytes of contents take a one-byte length. Beyond that, one count byte plus the
	// length bytes are added, so 200 gives 203 and 300 gives 304.
	int n = 2;
	if (contentLength > 127)
	    for (int l = contentLength; l > 0; l >>>= 8)
		n++;
	return n + contentLength;
    }

    /**
     * Writes an element: its identifier byte, the definite length of its
     * contents and the contents.
     */
    public static void output(OutputStream os, int identifier, byte[] contents)
	throws IOException {
	os.write(identifier);
	int n = contents.length;
	// This is the number of length bytes after the 0x8n byte, and 0 means the short form.
	int lengthBytes = length(n) - n - 2;
	if (lengthBytes == 0) {
	    os.write(n);
	} else {
	    os.write(0x80 | lengthBytes);
	    for (int i = lengthBytes - 1; i >= 0; i--)
		os.write(n >>> (8 * i));
	}
	os.write(contents);
    }

    /**
     * Reads an element whose identifier byte must be the one given, and
     * returns its contents.
     */
    public static byte[] inputContents(InputStream is, int identifier)
	throws IOException {
	int found = inputByte(is);
	if (found != identifier)
	    throw new ASN1FormatException("expected tag 0x" + Integer.toHexString(identifier) +
					  ", got 0x" + Integer.toHexString(found));
	return inputBody(is);
    }

    /**
     * Reads a whole element of any type and returns its encoding.
     */
    public static byte[] inputElement(InputStream is)
	throws IOException {
	int identifier = inputByte(is);
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	// The header is written again in its shortest form, so a length that was not minimal comes out
	// as different bytes.
	output(bos, identifier, inputBody(is));
	return bos.toByteArray();
    }

    /**
     * Returns the contents of an encoding, without its header.
     */
    static byte[] contents(byte[] encoding) {
	// A second byte with its high bit set is 0x80 plus the count of length bytes that follow. Only
	// one-byte identifiers are assumed.
	int header = encoding[1] < 0 ? 2 + (encoding[1] & 0x7f) : 2;
	return Arrays.copyOfRange(encoding, header, encoding.length);
    }

    /**
     * Reads one byte of an element, which must be there.
     */
    static int inputByte(InputStream is) throws IOException {
	int b = is.read();
	if (b < 0)
	    throw new ASN1FormatException("unexpected end of data");
	return b;
    }

    /**
     * Reads a definite length.
     */
    static int inputLength(InputStream is) throws IOException {
	int first = inputByte(is);
	if (first < 0x80)
	    return first;
	// The indefinite form, 0x80, is refused. So are more than three length bytes, which keeps
	// lengths below 16 MiB and within an int.
	if (first == 0x80 || first > 0x83)
	    throw new ASN1FormatException("unsupported length form 0x" + Integer.toHexString(first));
	int n = 0;
	for (int i = first & 0x7f; i > 0; i--)
	    n = (n << 8) | inputByte(is);
	return n;
    }

    /**
     * Reads an element's length and contents, after its identifier byte.
     */
    static byte[] inputBody(InputStream is) throws IOException {
	byte[] contents = new byte[inputLength(is)];
	// readFully throws EOFException on short data instead of returning part of it.
	new DataInputStream(is).readFully(contents);
	return contents;
    }
}
