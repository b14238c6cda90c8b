package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/** Provides the object containing the OCSP archive cutoff extension, the
 * time from which a responder keeps the status of expired certificates.
 */
public class ArchiveCutOffExtension extends X509Extension {
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_archive_cutoff;

    /**
     * Creates an ArchiveCutOffExtension object.
     * @param cutOff the archive cutoff time.
     * @param critical Indicates whether this extension is critical.
     */
    public ArchiveCutOffExtension(Date cutOff, boolean critical) {
	// The cutoff is encoded into bytes here. Later changes to the Date object do not alter the
	// extension value.
	super(TYPE, critical, Utils.toBytes(new ASN1Date(cutOff, true)));
    }

    /**
     * Creates an ArchiveCutOffExtension object from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     */
    public ArchiveCutOffExtension(InputStream is)
	throws IOException {
	super(is);
    }
}
