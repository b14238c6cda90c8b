package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;

import oracle.security.crypto.asn1.ASN1BitString;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.PrivateKey;
import oracle.security.crypto.util.Utils;

/** An X.509 certificate revocation list, held as its DER encoding.
 */
public class CRL implements ASN1Object {
    /**
     * The bytes are kept as they were read or made, and output writes them back unchanged.
     */
    private byte[] encoded;
    private X500Name issuer;

    /**
     * Reads a DER CRL from an input stream.
     */
    public CRL(InputStream is) throws IOException {
	input(is);
    }

    /**
     * Creates a CRL with no revoked certificates, this update now, signed
     * with the given key, RSA or DSA, each with SHA-256.
     * @exception InvalidKeyException if the key is of another kind.
     * @exception SignatureException if the signature fails.
     */
    public CRL(X500Name issuer, PrivateKey key)
	throws InvalidKeyException, SignatureException {
	java.security.PrivateKey jceKey = key.toJCEKey();
	AlgorithmIdentifier sigAlg;
	// The choice goes by the JCE key's algorithm name. The signature name below must agree with
	// it.
	if (jceKey.getAlgorithm().equals("RSA"))
	    sigAlg = AlgID.sha256WithRSAEncryption;
	else if (jceKey.getAlgorithm().equals("DSA"))
	    sigAlg = AlgID.dsaWithSHA256;
	else
	    throw new InvalidKeyException("A CRL cannot be signed with a " + jceKey.getAlgorithm() + " key");
	// TBSCertList of version 1: signature, issuer, thisUpdate.
	ASN1Sequence tbs = new ASN1Sequence();
	tbs.addElement(sigAlg);
	tbs.addElement(issuer);
	// The time is taken once and held by the ASN1Date, so every encoding of tbs gives the same
	// bytes.
	tbs.addElement(new ASN1Date(new Date(), false));
	try {
	    Signature sig = Signature.getInstance("SHA256with" + jceKey.getAlgorithm());
	    sig.initSign(jceKey);
	    // The signature covers the DER of tbs, the same bytes that crl holds below.
	    sig.update(Utils.toBytes(tbs));
	    ASN1Sequence crl = new ASN1Sequence();
	    crl.addElement(tbs);
	    // The outer signatureAlgorithm must repeat the one inside tbs.
	    crl.addElement(sigAlg);
	    crl.addElement(new ASN1BitString(sig.sign()));
	    encoded = Utils.toBytes(crl);
	} catch (NoSuchAlgorithmException ex) {
	    // The missing algorithm is reported as a SignatureException, which keeps the declared
	    // exceptions to two.
	    throw new SignatureException(ex.toString());
	}
	// The issuer is set only after signing has succeeded.
	this.issuer = issuer;
    }

    public X500Name getIssuer() {
	return issuer;
    }

    public void input(InputStream is) throws IOException {
	try {
	    // CertificateFactory accepts DER or PEM. What is kept is always the DER.
	    X509CRL crl = (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(is);
	    encoded = crl.getEncoded();
	    issuer = new X500Name(new ByteArrayInputStream(crl.getIssuerX500Principal().getEncoded()));
	} catch (GeneralSecurityException ex) {
	    // A CRLException, being a GeneralSecurityException, is reported as a format error.
	    throw new ASN1FormatException(ex.toString());
	}
    }

    public void output(OutputStream os) throws IOException {
	os.write(encoded);
    }

    public int length() {
	return encoded.length;
    }
}
