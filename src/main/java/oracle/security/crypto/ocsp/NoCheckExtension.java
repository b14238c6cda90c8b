package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/** Provides the object containing the OCSP no-check extension.
 */
public class NoCheckExtension extends X509Extension {
    /**
     * The same OID is mapped to this class in OCSP.OIDRegistrar, so parsed extensions with it are
     * built as NoCheckExtension.
     */
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_nocheck;

    /**
     * Creates a NoCheckExtension object.
     * The extension is preset to non-critical.
     */
    public NoCheckExtension() {
	this(false);
    }

    /**
     * Creates a NoCheckExtension object.
     * @param critical Indicates whether this extension is critical.
     */
    public NoCheckExtension(boolean critical) {
	// The extension value is the encoded ASN.1 NULL, since no-check carries no data.
	super(TYPE, critical, Utils.toBytes(new ASN1Null()));
    }

    /**
     * Creates a NoCheckExtension object from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     */
    public NoCheckExtension(InputStream is)
	throws IOException {
	super(is);
    }

    public String toString() {
	return "no check extension";
    }

}
