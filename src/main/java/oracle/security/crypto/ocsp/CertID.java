package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import oracle.security.crypto.asn1.ASN1BitString;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.util.Utils;

/** Provides the object containing the information used to identify
 * a target certificate in an OCSP request.
 */
public class CertID implements ASN1Object {
    private AlgorithmIdentifier hashAlgID;
    private byte[] nameHash;
    private byte[] keyHash;
    private BigInteger serialNo;
    private ASN1Sequence cid;

    /**
     * Creates CertID object for given X509 certificate and its CA
     * certificate. SHA-1 will be used as the hash algorithm.
     */
    public CertID(X509Certificate cert, X509Certificate caCert)
	throws NoSuchAlgorithmException, CertificateEncodingException {
	this(cert, caCert, AlgID.sha_1);
    }

    /**
     * Creates CertID object for given X509 certificate, its CA certificate
     * and the target hash algorithm.
     */
    public CertID(X509Certificate cert, X509Certificate caCert, 
		  AlgorithmIdentifier hashAlgID) 
	throws NoSuchAlgorithmException, CertificateEncodingException {
	this.hashAlgID = hashAlgID;
	// Both hashes use the algorithm named by hashAlgID. The name hash covers the target
	// certificate's issuer DN. The key hash covers the value of the subjectPublicKey BIT STRING
	// of the CA certificate's key, without its tag, length and unused-bits byte.
	MessageDigest md = MessageDigest.getInstance(OCSPUtils.getAlgoName(hashAlgID));
	nameHash = md.digest(cert.getIssuerX500Principal().getEncoded());
	// This second digest instance uses the same algorithm, so both arrays have that algorithm's
	// output length, e.g. 20 bytes each for SHA-1.
	MessageDigest md1 = 
	    MessageDigest.getInstance(OCSPUtils.getAlgoName(hashAlgID));
	try {
	    ASN1SequenceInputStream spki = new ASN1SequenceInputStream(
		new ByteArrayInputStream(caCert.getPublicKey().getEncoded()));
	    new AlgorithmIdentifier(spki);
	    keyHash = md1.digest(ASN1BitString.inputValue(spki));
	} catch (IOException ex) {
	    throw new CertificateEncodingException(ex.toString());
	}
	serialNo = cert.getSerialNumber();
    }

    /**
     * Creates CertID from an input stream.
     */
    public CertID(InputStream is)
	throws IOException {
	input(is);
    }

    /**
     * Returns the hash algorithm used for creating this CertID.
     */
    public AlgorithmIdentifier getHashAlgID() {
	return hashAlgID;
    }

    /**
     * Returns the hash value of the certificate issuer's name 
     * using the algorithm given by "getHashAlgID()".
     */
    public byte[] getIssuerNameHash() {
	return nameHash;
    }

    /**
     * Returns the hash value of the certificate issuer's public key
     * using the algorithm given by "getHashAlgID()".
     */
    public byte[] getIssuerKeyHash() {
	return keyHash;
    }

    /**
     * Returns the serial number of the target certificate.
     */
    public BigInteger getSerialNo() {
	return serialNo;
    }

    /**
     * Determines whether the given X509 certificate matches the one
     * for which this CertID object is created. The hash algorithm used
     * is SHA-1.
     */
    public boolean compareTo(X509Certificate cert, X509Certificate caCert)
	throws NoSuchAlgorithmException, CertificateEncodingException {
	return compareTo(cert, caCert, AlgID.sha_1);
    }

    /**
     * Determines whether the given X509 certificate matches the one
     * for which this CertID object is created.
     */
    public boolean compareTo(X509Certificate cert, X509Certificate caCert,
			     AlgorithmIdentifier hashAlgID)
	throws NoSuchAlgorithmException, CertificateEncodingException {
	// A fresh CertID is built with the given algorithm, and equals also compares algorithms.
	// Checking against a CertID made with a different hash algorithm therefore always returns
	// false, even for the same certificate.
	CertID certID = new CertID(cert, caCert, hashAlgID);
	return equals(certID);
    }

    public boolean equals(Object o) {
	if(!(o instanceof CertID))
	    return false;
	CertID certID = (CertID)o;
	// All four fields must match. The hashes are compared by content, not by reference.
	if(!getHashAlgID().equals(certID.getHashAlgID()))
	    return false;
	if(!Utils.areEqual(getIssuerNameHash(), certID.getIssuerNameHash()))
	    return false;
	if(!Utils.areEqual(getIssuerKeyHash(), certID.getIssuerKeyHash()))
	    return false;
	if(!getSerialNo().equals(certID.getSerialNo()))
	    return false;
	return true;
    }

    public int hashCode() {
	// This agrees with equals: equal byte arrays give equal Strings under the same charset, so
	// equal CertIDs get equal hash codes.
	return hashAlgID.hashCode() ^
	    new String(nameHash).hashCode() ^
	    new String(keyHash).hashCode() ^
	    serialNo.hashCode();
    }

    /**
     * Inputs this CertID value from an input stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if an error occured
     *		  while reading data from the stream.
     *		  or if the input data format is wrong.
     */
    public void input(InputStream is) 
	throws IOException {
	try {
	    // Drops the cached encoding so output() and length() reflect the fields read below.
	    reset();
	    ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
	    // Fields are read in CertID order: hash algorithm, issuer name hash, issuer key hash,
	    // serial number.
	    hashAlgID = new AlgorithmIdentifier(seq);
	    nameHash = ASN1OctetString.inputValue(seq);
	    keyHash = ASN1OctetString.inputValue(seq);
	    serialNo = ASN1Integer.inputValue(seq);
	    seq.terminate();
	} catch(ClassCastException ex) {
	    throw new ASN1FormatException(ex.toString());
	} catch(IndexOutOfBoundsException ex) {
	    throw new ASN1FormatException(ex.toString());
	}
    }

    /**
     * Converts this CertID to the corresponding ASN1Sequence object.
     */
    private ASN1Sequence toASN1Sequence() {
	// The encoding is built once and cached. Only input() changes the fields, and it clears the
	// cache first.
	if(cid != null)
	    return cid;
	cid = new ASN1Sequence();
	cid.addElement(hashAlgID);
	cid.addElement(new ASN1OctetString(nameHash));
	cid.addElement(new ASN1OctetString(keyHash));
	cid.addElement(new ASN1Integer(serialNo));
	return cid;
    }

    public void output(OutputStream os) 
	throws IOException {
	toASN1Sequence().output(os);
    }

    public int length() {
	return toASN1Sequence().length();
    }

    private void reset() {
	cid = null;
    }

    public String toString() {
	return "hashAlgID = " + hashAlgID + "; " +
	    "nameHash = " + Utils.toHexString(nameHash) + "; " +
	    "keyHash = " + Utils.toHexString(keyHash) + "; " +
	    "serialNo = " + serialNo;
    }

}
