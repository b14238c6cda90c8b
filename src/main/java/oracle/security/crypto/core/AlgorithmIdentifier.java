package oracle.security.crypto.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;

/** An algorithm identifier, whose parameters are NULL or absent:
 * <pre>
 * AlgorithmIdentifier ::= SEQUENCE {
 *    algorithm   OBJECT IDENTIFIER,
 *    parameters  ANY DEFINED BY algorithm OPTIONAL }
 * </pre>
 * Two algorithm identifiers are equal when their object identifiers are.
 */
public class AlgorithmIdentifier implements ASN1Object {
    private ASN1ObjectID oid;
    /**
     * True when the parameters are NULL, false when absent; no other parameters are kept.
     */
    private boolean nullParams;

    /**
     * Creates an algorithm identifier with NULL parameters.
     */
    public AlgorithmIdentifier(ASN1ObjectID oid) {
	this(oid, true);
    }

    /**
     * Creates an algorithm identifier.
     * @param nullParams true for NULL parameters, false for none
     */
    public AlgorithmIdentifier(ASN1ObjectID oid, boolean nullParams) {
	this.oid = oid;
	this.nullParams = nullParams;
    }

    /**
     * Creates an algorithm identifier from an input stream; parameters other
     * than NULL are passed over.
     */
    public AlgorithmIdentifier(InputStream is) throws IOException {
	input(is);
    }

    public ASN1ObjectID getOID() {
	return oid;
    }

    public void input(InputStream is) throws IOException {
	ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
	oid = new ASN1ObjectID(seq);
	// Tag 5 is NULL; any other parameter is recorded as absent and its bytes are not kept, so
	// output re-encodes the identifier without them.
	nullParams = seq.getCurrentTag() == 5;
	seq.terminate();
    }

    private ASN1Sequence toASN1Sequence() {
	// The sequence is rebuilt from the fields on each call, so output and length agree.
	ASN1Sequence seq = new ASN1Sequence();
	seq.addElement(oid);
	if (nullParams)
	    seq.addElement(new ASN1Null());
	return seq;
    }

    public void output(OutputStream os) throws IOException {
	toASN1Sequence().output(os);
    }

    public int length() {
	return toASN1Sequence().length();
    }

    public boolean equals(Object o) {
	// The parameters take no part: an identifier with NULL and one with none compare equal, and
	// hashCode uses the OID alone to match.
	return o instanceof AlgorithmIdentifier && oid.equals(((AlgorithmIdentifier)o).oid);
    }

    public int hashCode() {
	return oid.hashCode();
    }

    public String toString() {
	return oid.toString();
    }
}
