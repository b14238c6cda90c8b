package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;

/** Provides the object containing the OCSP CRL references extension, which
 * names the CRL on which a revoked or on-hold status was found.
 */
public class CRLReferenceExtension extends X509Extension {
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_crl;

    /**
     * Creates a CRLReferenceExtension object.
     * @param crlID the DER encoding of the CrlID.
     * @param critical Indicates whether this extension is critical.
     */
    public CRLReferenceExtension(byte crlID[], boolean critical) {
	// crlID becomes the extension value unchanged. It is neither parsed nor re-encoded, so it must
	// already be a complete encoding of the CrlID.
	super(TYPE, critical, crlID);
    }

    /**
     * Creates a CRLReferenceExtension object from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     */
    public CRLReferenceExtension(InputStream is)
	throws IOException {
	super(is);
    }
}
