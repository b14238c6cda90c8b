/*
 * Reads and writes AuthorityInfoAccessSyntax, keeping methods and locations in two parallel lists
 * where index i of each makes one AccessDescription. input empties and refills both lists from a
 * stream. output and length build a fresh ASN1Sequence from the lists on each call, so the two
 * always agree.
 */
package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.asn1.ASN1Utils;

/** Authority information access, with a URI as each location:
 * <pre>
 * AuthorityInfoAccessSyntax ::= SEQUENCE OF AccessDescription
 * AccessDescription ::= SEQUENCE {
 *    accessMethod    OBJECT IDENTIFIER,
 *    accessLocation  GeneralName }
 * </pre>
 */
public class AuthorityInfoAccess implements ASN1Object {
    /**
     * Holds ASN1ObjectID entries; locations holds the matching URI strings at the same index, so
     * the two must be changed together.
     */
    private Vector methods = new Vector();
    private Vector locations = new Vector();

    /**
     * Creates the access description of one method at a URI.
     */
    public AuthorityInfoAccess(ASN1ObjectID accessMethod, String uri) {
	methods.addElement(accessMethod);
	locations.addElement(uri);
    }

    /**
     * Creates authority information access from an input stream.
     */
    public AuthorityInfoAccess(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	methods = new Vector();
	locations = new Vector();
	// Each AccessDescription is opened as a stream nested in the outer one, so neither reads past
	// its own element.
	ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
	while (seq.hasMoreData()) {
	    ASN1SequenceInputStream ad = new ASN1SequenceInputStream(seq);
	    // Each location must be the [6] choice (identifier 0x86); any other GeneralName makes
	    // inputContents throw ASN1FormatException.
	    methods.addElement(new ASN1ObjectID(ad));
	    // A URI is the GeneralName [6] IMPLICIT IA5String.
	    locations.addElement(new String(ASN1Utils.inputContents(ad, 0x86), StandardCharsets.US_ASCII));
	    // Passes over anything left after the URI so that the outer stream stands at the next
	    // AccessDescription.
	    ad.terminate();
	}
	// Leaves the caller's stream just past the whole SEQUENCE.
	seq.terminate();
    }

    private ASN1Sequence toASN1Sequence() {
	ASN1Sequence seq = new ASN1Sequence();
	for (int i = 0; i < methods.size(); i++) {
	    ASN1Sequence ad = new ASN1Sequence();
	    ad.addElement((ASN1ObjectID)methods.elementAt(i));
	    byte[] uri = ((String)locations.elementAt(i)).getBytes(StandardCharsets.US_ASCII);
	    // ASN1GenericPrimitive drops the OCTET STRING's header, so only the URI's ASCII bytes are
	    // written under 0x86.
	    ad.addElement(new ASN1GenericPrimitive(new ASN1OctetString(uri), 6));
	    seq.addElement(ad);
	}
	return seq;
    }

    public void output(OutputStream os) throws IOException {
	toASN1Sequence().output(os);
    }

    public int length() {
	return toASN1Sequence().length();
    }

    public String toString() {
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < methods.size(); i++)
	    sb.append(i == 0 ? "" : ", ").append(methods.elementAt(i)).append(" at ").append(locations.elementAt(i));
	return sb.toString();
    }
}
