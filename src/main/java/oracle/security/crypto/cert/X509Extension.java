package oracle.security.crypto.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.asn1.ASN1Utils;
import oracle.security.crypto.util.Utils;

/** An X.509 v3 extension:
 * <pre>
 * Extension ::= SEQUENCE {
 *    extnID      OBJECT IDENTIFIER,
 *    critical    BOOLEAN DEFAULT FALSE,
 *    extnValue   OCTET STRING }
 * </pre>
 */
public class X509Extension implements ASN1Object {
    private ASN1ObjectID type;
    private boolean critical;
    private byte[] value;
    /** Whether a subclass's fields match the value; input clears it. */
    protected boolean isDecoded;

    /**
     * Creates a non-critical extension with no value.
     */
    public X509Extension(ASN1ObjectID type) {
	this(type, false);
    }

    /**
     * Creates an extension with no value.
     */
    public X509Extension(ASN1ObjectID type, boolean critical) {
	// An empty value still encodes as a zero-length OCTET STRING; extnValue is never left out.
	this(type, critical, new byte[0]);
    }

    /**
     * Creates an extension.
     * @param value the contents of extnValue
     */
    public X509Extension(ASN1ObjectID type, boolean critical, byte[] value) {
	this.type = type;
	this.critical = critical;
	// The array is kept as given, as setValue and getValue also do, so a caller holding it shares
	// the value.
	this.value = value;
    }

    /**
     * Creates an extension from an input stream.
     */
    public X509Extension(InputStream is) throws IOException {
	input(is);
    }

    public ASN1ObjectID getType() {
	return type;
    }

    /**
     * Returns the contents of extnValue.
     */
    public byte[] getValue() {
	return value;
    }

    /**
     * Stores the contents of extnValue.
     */
    public void setValue(byte[] value) {
	this.value = value;
    }

    public void input(InputStream is) throws IOException {
	ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
	type = new ASN1ObjectID(seq);
	// critical is present only when TRUE in DER, but FALSE is read as well.
	critical = seq.getCurrentTag() == 1 && ASN1Utils.inputContents(seq, 0x01)[0] != 0;
	// value holds only the contents of the OCTET STRING, the same form the constructors and
	// setValue take.
	value = ASN1OctetString.inputValue(seq);
	seq.terminate();
	isDecoded = false;
    }

    public void output(OutputStream os) throws IOException {
	// The fields are encoded into a buffer first because the SEQUENCE header needs their total
	// length.
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	type.output(bos);
	// DER leaves out a BOOLEAN equal to its DEFAULT, so FALSE is never written, and TRUE is
	// written as the single byte 0xff.
	if (critical)
	    ASN1Utils.output(bos, 0x01, new byte[] { (byte)0xff });
	new ASN1OctetString(value).output(bos);
	// 0x30 is the tag of a constructed SEQUENCE.
	ASN1Utils.output(os, 0x30, bos.toByteArray());
    }

    public int length() {
	// The length is found by encoding the whole extension on each call.
	return Utils.toBytes(this).length;
    }

    public String toString() {
	return "extension " + type + (critical ? " (critical)" : "") + " = " + Utils.toHexString(value);
    }
}
