package oracle.security.crypto.cert;

import oracle.security.crypto.asn1.ASN1ObjectID;

/** Provides object identifiers of the PKIX arc, 1.3.6.1.5.5.7.
 */
public interface PKIX {
    // The OCSP access method.
    public static final ASN1ObjectID id_ad_ocsp = new ASN1ObjectID(1, 3, 6, 1, 5, 5, 7, 48, 1);
    // The arc of key purposes.
    public static final ASN1ObjectID id_kp = new ASN1ObjectID(1, 3, 6, 1, 5, 5, 7, 3);
}
