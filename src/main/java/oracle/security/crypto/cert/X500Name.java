package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1Utils;

/** An X.500 distinguished name, encoded as a DER Name.
 */
public class X500Name implements ASN1Object {
    /**
     * The encoding, the length and the string form all come from this principal, so it is the only
     * state.
     */
    private X500Principal principal;

    /**
     * Creates a name from its string form, such as "CN=Example CA,O=Example,C=US".
     */
    public X500Name(String name) {
	// A malformed string fails in the JDK with IllegalArgumentException, which is passed on here
	// rather than turned into ASN1FormatException as input does.
	principal = new X500Principal(name);
    }

    /**
     * Creates a name from an input stream.
     */
    public X500Name(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	try {
	    // The element read must be a complete DER Name; X500Principal parses it and replaces any
	    // earlier name.
	    principal = new X500Principal(ASN1Utils.inputElement(is));
	} catch (IllegalArgumentException ex) {
	    // ASN1FormatException leaves through the IOException clause, so callers see a bad encoding
	    // as an IOException carrying the JDK message.
	    throw new ASN1FormatException(ex.toString());
	}
    }

    public void output(OutputStream os) throws IOException {
	os.write(principal.getEncoded());
    }

    public int length() {
	// The length is that of a fresh encoding, so it always matches the bytes output writes.
	return principal.getEncoded().length;
    }

    /**
     * Returns the name in the string form of RFC 2253, which LDAP takes.
     */
    public String toString() {
	return principal.getName();
    }
}
