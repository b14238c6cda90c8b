package oracle.security.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** An ASN.1 OBJECT IDENTIFIER. Two object identifiers are equal when their
 * arcs are.
 */
public class ASN1ObjectID implements ASN1Object {
    private int[] arcs;

    /**
     * Creates an object identifier from its arcs.
     */
    public ASN1ObjectID(int... arcs) {
	// The arcs are cloned, so a later change to the caller's array cannot alter equals or
	// hashCode.
	this.arcs = arcs.clone();
    }

    /**
     * Creates an object identifier from the arcs that follow a parent's.
     */
    public ASN1ObjectID(ASN1ObjectID parent, int... arcs) {
	// The parent's arcs come first. For example, pkcsID followed by 9 gives 1.2.840.113549.1.9.
	this.arcs = Arrays.copyOf(parent.arcs, parent.arcs.length + arcs.length);
	System.arraycopy(arcs, 0, this.arcs, parent.arcs.length, arcs.length);
    }

    /**
     * Creates an object identifier from an input stream.
     */
    public ASN1ObjectID(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	byte[] b = ASN1Utils.inputContents(is, 0x06);
	// There are at most one more arcs than bytes, since the first subidentifier yields two.
	int[] a = new int[b.length + 1];
	int n = 0;
	long v = 0;
	for (int i = 0; i < b.length; i++) {
	    v = (v << 7) | (b[i] & 0x7f);
	    if ((b[i] & 0x80) != 0)
		continue;
	    // The first subidentifier holds the first two arcs, as 40 * first + second.
	    if (n == 0) {
		// 0x2A, which is 42, gives 1.2. A value of 80 or more always means first arc 2, so 180
		// gives 2.100.
		a[n] = v < 80 ? (int)v / 40 : 2;
		v -= 40 * a[n++];
	    }
	    a[n++] = (int)v;
	    v = 0;
	}
	arcs = Arrays.copyOf(a, n);
    }

    private byte[] contents() {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	// Counting starts at 1 because arcs 0 and 1 share a subidentifier. An identifier with fewer
	// than two arcs encodes as empty contents.
	for (int i = 1; i < arcs.length; i++) {
	    long v = i == 1 ? 40L * arcs[0] + arcs[1] : arcs[i];
	    // Seven bits a byte, most significant first, the high bit set on all but the last.
	    for (int s = (63 - Long.numberOfLeadingZeros(v | 1)) / 7 * 7; s > 0; s -= 7)
		bos.write((int)(v >>> s) & 0x7f | 0x80);
	    bos.write((int)v & 0x7f);
	}
	return bos.toByteArray();
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, 0x06, contents());
    }

    public int length() {
	return ASN1Utils.length(contents().length);
    }

    public boolean equals(Object o) {
	// Equality and hashCode both rest on the arcs, so equal identifiers work as map keys.
	return o instanceof ASN1ObjectID && Arrays.equals(arcs, ((ASN1ObjectID)o).arcs);
    }

    public int hashCode() {
	return Arrays.hashCode(arcs);
    }

    /**
     * Returns the arcs in dotted form, such as 1.3.6.1.5.5.7.48.1.
     */
    public String toString() {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < arcs.length; i++)
	    sb.append(i == 0 ? "" : ".").append(arcs[i]);
	return sb.toString();
    }
}
