package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/** Provides the object containing the OCSP acceptable response types
 * extension, with which a client names the response types it understands.
 */
public class AcceptableResponseTypeExtension extends X509Extension {
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_response;

    /**
     * Creates an AcceptableResponseTypeExtension object.
     * @param types the response types, such as OCSP.id_pkix_ocsp_basic.
     * @param critical Indicates whether this extension is critical.
     */
    public AcceptableResponseTypeExtension(ASN1ObjectID types[], boolean critical) {
	super(TYPE, critical);
	// The extension value is a SEQUENCE of the given identifiers in array order. An empty array
	// gives an empty SEQUENCE, and a null array throws NullPointerException.
	ASN1Sequence seq = new ASN1Sequence();
	for (int i = 0; i < types.length; i++)
	    seq.addElement(types[i]);
	// The value is set after the superclass constructor has recorded the type and criticality.
	setValue(Utils.toBytes(seq));
    }

    /**
     * Creates an AcceptableResponseTypeExtension object from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     */
    public AcceptableResponseTypeExtension(InputStream is)
	throws IOException {
	super(is);
    }
}
