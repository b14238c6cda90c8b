package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** An X.509 certificate, parsed by the JDK.
 */
public class X509 {
    private byte[] encoded;
    private X500Name subject;
    private X500Name issuer;

    /**
     * Creates a certificate from its encoding.
     * @exception IOException if the data is not a certificate.
     */
    public X509(byte[] encoded) throws IOException {
	try {
	    X509Certificate cert = (X509Certificate)CertificateFactory.getInstance("X.509")
		.generateCertificate(new ByteArrayInputStream(encoded));
	    // The encoding kept is the one the JDK returns for the parsed certificate, not the
	    // caller's array.
	    this.encoded = cert.getEncoded();
	    // Subject and issuer go through X500Name's DER parser; a failure there propagates as
	    // ASN1FormatException, since only CertificateException is caught below.
	    subject = new X500Name(new ByteArrayInputStream(cert.getSubjectX500Principal().getEncoded()));
	    issuer = new X500Name(new ByteArrayInputStream(cert.getIssuerX500Principal().getEncoded()));
	} catch (CertificateException ex) {
	    throw new IOException(ex.toString());
	}
    }

    public X500Name getSubject() {
	return subject;
    }

    public X500Name getIssuer() {
	return issuer;
    }

    /**
     * Returns the DER encoding of the certificate.
     */
    public byte[] getEncoded() {
	// The stored array itself is returned, so a caller that writes to it changes this
	// certificate's encoding.
	return encoded;
    }
}
