package oracle.security.crypto.ocsp;

import java.security.NoSuchAlgorithmException;

import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;

/** Helpers of the OCSP classes.
 */
class OCSPUtils {
    /**
     * Returns the JDK's name of a CertID hash algorithm, SHA-1 or MD5.
     * @exception NoSuchAlgorithmException for any other algorithm.
     */
    static String getAlgoName(AlgorithmIdentifier algID)
	throws NoSuchAlgorithmException {
	// Only SHA-1 and MD5 are mapped; every other identifier ends in the exception below.
	if (algID.equals(AlgID.sha1))
	    return "SHA-1";
	if (algID.equals(AlgID.md5))
	    return "MD5";
	throw new NoSuchAlgorithmException("No hash algorithm for " + algID);
    }

    /**
     * Returns a name in the string form that X500Name takes.
     */
    static String formatX500Name(X500Principal name) {
	// getName() gives the RFC 2253 string form; a null name throws NullPointerException here.
	return name.getName();
    }
}
