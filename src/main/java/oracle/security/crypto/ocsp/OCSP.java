/*
 * Collects OCSP object identifiers and algorithm identifiers as shared constants, and through the
 * nested OIDRegistrar class registers this package's extension classes against their identifiers.
 * The registration runs once, when OIDRegistrar is first initialized. Code that depends on those
 * OID-to-class mappings must therefore cause that initialization before relying on them.
 */
package oracle.security.crypto.ocsp;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Utils;
import oracle.security.crypto.cert.PKIX;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.util.OIDManager;

/** Provides constants for the OCSP specification.
 */
public interface OCSP {
    // The object identifier of OCSP.
    public static final ASN1ObjectID id_pkix_ocsp = PKIX.id_ad_ocsp;

    /**
     * Each of these identifiers is derived from id_pkix_ocsp and its own arc number. The nonce and
     * no-check values are the types that NonceExtension and NoCheckExtension use.
     */
    public static final ASN1ObjectID id_pkix_ocsp_basic = 
	new ASN1ObjectID(id_pkix_ocsp, 1);
    public static final ASN1ObjectID id_pkix_ocsp_nonce = 
	new ASN1ObjectID(id_pkix_ocsp, 2);
    public static final ASN1ObjectID id_pkix_ocsp_crl = 
	new ASN1ObjectID(id_pkix_ocsp, 3);
    public static final ASN1ObjectID id_pkix_ocsp_response =
	new ASN1ObjectID(id_pkix_ocsp, 4);
    public static final ASN1ObjectID id_pkix_ocsp_nocheck =
	new ASN1ObjectID(id_pkix_ocsp, 5);
    public static final ASN1ObjectID id_pkix_ocsp_archive_cutoff =
	new ASN1ObjectID(id_pkix_ocsp, 6);
    public static final ASN1ObjectID id_pkix_ocsp_service_locator =
	new ASN1ObjectID(id_pkix_ocsp, 7);

    // key purpose OID
    public static final ASN1ObjectID id_kp_OCSPSigning =
	new ASN1ObjectID(PKIX.id_kp, 9);

    /**
     * sha_1, md5 and rsaEncryption reuse AlgID constants directly, while the remaining identifiers
     * are built here from an OID.
     */
    public static final AlgorithmIdentifier sha_1 = AlgID.sha1;
    public static final AlgorithmIdentifier md5 = AlgID.md5;
    public static final AlgorithmIdentifier id_dsa_with_sha_1 = 
	new AlgorithmIdentifier(AlgID.dsaWithSHA1.getOID(), false);
    public static final AlgorithmIdentifier dsaWithSHA = 
	new AlgorithmIdentifier(AlgID.dsaWithSHA.getOID(), false);
    public static final AlgorithmIdentifier hmac_SHA_1 = 
	new AlgorithmIdentifier(new ASN1ObjectID(ASN1Utils.iana, 1, 2));
    public static final AlgorithmIdentifier rsaEncryption = AlgID.rsaEncryption;
    public static final AlgorithmIdentifier id_alg_CMS3DESwrap =
	new AlgorithmIdentifier(
		 new ASN1ObjectID(ASN1Utils.pkcsID, 9, 16, 3, 6));
    public static final AlgorithmIdentifier id_alg_CMSRC2wrap =
	new AlgorithmIdentifier(
		 new ASN1ObjectID(ASN1Utils.pkcsID, 9, 16, 3, 7));

    /**
     * Inside a static initializer, builds a new OIDManager on top of the current global one, adds
     * the mappings, then installs it globally, so this work happens at most once per loaded class.
     */
    public static class OIDRegistrar {
	static {
	    OIDManager oidMgr = 
		new OIDManager(OIDManager.getOIDManager());
	    
	    // Each mapping pairs an identifier with its extension class under the "extension"
	    // category. The class comes from the OCSPClassRefs field when already set; otherwise it is
	    // loaded by name and cached there.
	    oidMgr.setMapping(
		id_pkix_ocsp_nonce,
		"extension",
		(
		    OCSPClassRefs.nonceExtensionClass == null ? 
		    (
			OCSPClassRefs.nonceExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.NonceExtension")
		    ) : OCSPClassRefs.nonceExtensionClass
		)
	    );
	    oidMgr.setMapping(
		id_pkix_ocsp_crl,
		"extension",
		(
		    OCSPClassRefs.crlReferenceExtensionClass == null ? 
		    (
			OCSPClassRefs.crlReferenceExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.CRLReferenceExtension")
		    ) : OCSPClassRefs.crlReferenceExtensionClass
		)
	    );
	    oidMgr.setMapping(
		id_pkix_ocsp_response,
		"extension",
		(
		    OCSPClassRefs.acceptableResponseTypeExtensionClass == null ? 
		    (
			OCSPClassRefs.acceptableResponseTypeExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.AcceptableResponseTypeExtension")
		    ) : OCSPClassRefs.acceptableResponseTypeExtensionClass
		)
	    );
	    oidMgr.setMapping(
		id_pkix_ocsp_nocheck,
		"extension",
		(
		    OCSPClassRefs.noCheckExtensionClass == null ? 
		    (
			OCSPClassRefs.noCheckExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.NoCheckExtension")
		    ) : OCSPClassRefs.noCheckExtensionClass
		)
	    );
	    oidMgr.setMapping(
		id_pkix_ocsp_archive_cutoff,
		"extension",
		(
		    OCSPClassRefs.archiveCutOffExtensionClass == null ? 
		    (
			OCSPClassRefs.archiveCutOffExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.ArchiveCutOffExtension")
		    ) : OCSPClassRefs.archiveCutOffExtensionClass
		)
	    );
	    oidMgr.setMapping(
		id_pkix_ocsp_service_locator,
		"extension",
		(
		    OCSPClassRefs.serviceLocatorExtensionClass == null ? 
		    (
			OCSPClassRefs.serviceLocatorExtensionClass = 
			    OCSPClassRefs.loadClass("oracle.security.crypto.ocsp.ServiceLocatorExtension")
		    ) : OCSPClassRefs.serviceLocatorExtensionClass
		)
	    );
	    // This line runs only after all six mappings succeed. A failed class load throws
	    // NoClassDefFoundError before reaching it, which leaves the previous global manager in
	    // place and fails OIDRegistrar initialization.
	    OIDManager.setOIDManager(oidMgr);
	}

	OIDRegistrar() {}
    }

}
