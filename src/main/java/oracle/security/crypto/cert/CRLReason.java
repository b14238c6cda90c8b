package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1Utils;

/** The reason for a certificate's revocation, the ENUMERATED CRLReason.
 */
public class CRLReason implements ASN1Object {
    // The names of the reason codes; 7 is not used.
    private static final String[] NAMES = {
	"unspecified", "keyCompromise", "cACompromise", "affiliationChanged",
	"superseded", "cessationOfOperation", "certificateHold", null,
	"removeFromCRL", "privilegeWithdrawn", "aACompromise"
    };

    /**
     * Any int is accepted. Codes that have no name print as "reason n".
     */
    private int reason;

    public CRLReason(int reason) {
	this.reason = reason;
    }

    /**
     * Creates a reason from an input stream.
     */
    public CRLReason(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	// 0x0a is ENUMERATED. intValue keeps only the low 32 bits of a larger value.
	reason = new BigInteger(ASN1Utils.inputContents(is, 0x0a)).intValue();
    }

    public void output(OutputStream os) throws IOException {
	// Written in the shortest form, so keyCompromise, code 1, encodes as 0A 01 01.
	ASN1Utils.output(os, 0x0a, BigInteger.valueOf(reason).toByteArray());
    }

    public int length() {
	return ASN1Utils.length(BigInteger.valueOf(reason).toByteArray().length);
    }

    /**
     * Returns the reason's name, such as keyCompromise.
     */
    public String toString() {
	// Code 7, negative codes and codes past aACompromise have no name.
	return reason >= 0 && reason < NAMES.length && NAMES[reason] != null ?
	    NAMES[reason] : "reason " + reason;
    }
}
