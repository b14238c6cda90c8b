package oracle.security.crypto.core;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Utils;

/** Provides the algorithm identifiers of the digests and signatures in use.
 */
public interface AlgID {
    /**
     * The one-argument constructor gives NULL parameters, so these identifiers encode as SEQUENCE
     * { OID, NULL }; as equality ignores parameters, each still equals an identifier read with
     * them absent.
     */
    public static final AlgorithmIdentifier sha1 =
	new AlgorithmIdentifier(new ASN1ObjectID(1, 3, 14, 3, 2, 26));
    // The same SHA-1 identifier under its other name.
    public static final AlgorithmIdentifier sha_1 = sha1;
    public static final AlgorithmIdentifier md5 =
	new AlgorithmIdentifier(new ASN1ObjectID(1, 2, 840, 113549, 2, 5));
    public static final AlgorithmIdentifier dsaWithSHA1 =
	new AlgorithmIdentifier(new ASN1ObjectID(1, 2, 840, 10040, 4, 3));
    public static final AlgorithmIdentifier dsaWithSHA =
	new AlgorithmIdentifier(new ASN1ObjectID(1, 3, 14, 3, 2, 13));
    public static final AlgorithmIdentifier rsaEncryption =
	new AlgorithmIdentifier(new ASN1ObjectID(ASN1Utils.pkcsID, 1, 1));
    public static final AlgorithmIdentifier sha256WithRSAEncryption =
	new AlgorithmIdentifier(new ASN1ObjectID(ASN1Utils.pkcsID, 1, 11));
    // DSA signature identifiers carry no parameters.
    public static final AlgorithmIdentifier dsaWithSHA256 =
	new AlgorithmIdentifier(new ASN1ObjectID(2, 16, 840, 1, 101, 3, 4, 3, 2), false);
}
