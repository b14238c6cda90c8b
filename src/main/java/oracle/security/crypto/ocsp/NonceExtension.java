package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/** Provides the object containing the nonce extension used
 * in OCSP.
 */
public class NonceExtension extends X509Extension {
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_nonce;

    /**
     * Creates a NonceExtension object.
     */
    public NonceExtension() {
	// Only the extension type is set here; no nonce value is supplied.
	super(TYPE);
    }

    /**
     * Creates a non-critical NonceExtension object with the given nonce.
     * @param nonce Nonce value in byte array format.
     */
    public NonceExtension(byte nonce[]) {
	this(nonce, false);
    }

    /**
     * Creates a NonceExtension object with the given nonce and criticality.
     * @param nonce Nonce value in byte array format.
     * @param critical Indicates whether this extension is critical.
     */
    public NonceExtension(byte nonce[], boolean critical) {
	// The nonce bytes are stored as the extension value exactly as given, with no further
	// encoding.
	super(TYPE, critical, nonce);
    }

    /**
     * Creates a NonceExtension object from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     */
    public NonceExtension(InputStream is)
	throws IOException {
	super(is);
    }
    
    /**
     * Returns the nonce value of this extension.
     * @return The nonce value in byte array format.
     */
    public byte[] getNonce() {
	// Returns the extension value unchanged, so a parsed nonce is whatever bytes the sender put
	// there.
	return getValue();
    }

    public String toString() {
	return "nonce extension = " + Utils.toHexString(getNonce());
    }

}
