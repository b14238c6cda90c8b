package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.core.AlgorithmIdentifier;

/**
 * The Single request represents the certificate status request
 * made upon the remote OCSP responder for each certificate.
 * <pre>
 * SingleRequest ::= SEQUENCE {
 * reqCert                    CertID,
 * singleRequestExtensions    [0] EXPLICIT Extensions OPTIONAL
 * }
 * </pre>
 * 
 */

public class SingleRequest implements ASN1Object {

  private CertID certID;
  private X509ExtensionSet singleReqExts = null;

  private ASN1Sequence req;

  /**
   * Initializes a new SingleRequest instance.
   * The new SingleRequest instance is associated with the certificate
   * <code>cert</code>. The <code>caCert</code> is the CA certificate's X509
   * certificate that has established the binding between the subject 
   * name and the public key contained in <code>cert</code>.
   * The <code>cert</code> and <code>caCert</code> are used to create the 
   * inner <code>CertID</code> instance for this object.
   * The digests in the CertID are generated using the CertID default algorithm.
   * @param cert an X509 certificate whose status this object represents
   * @param caCert the X509 certificate is used for establishing binding
   */

  public SingleRequest(final X509Certificate cert,
                       final X509Certificate caCert)  
         throws NoSuchAlgorithmException, CertificateEncodingException {
    // CertID digests the certificate data with its default hash algorithm; failures propagate as
    // the declared exceptions.
    certID = new CertID(cert, caCert);
  }

  /**
   * Initializes a new SingleRequest instance.
   * The new SingleRequest instance is associated with <code>cert</code>.
   * The <code>caCert</code> is the CA certificate's X509 certificate that has
   * established the binding between the subject name and the public key 
   * contained in <code>cert</code>.
   * The <code>cert</code> and <code>caCert</code> are used to create the inner
   * <code>CertID</code> instance for this object.
   *
   * The digests in the CertID are generated using the algorithm specified in
   * the parameter.
   * @param cert an X509 certificate whose status this object represents
   * @param caCert the X509 certificate is used for establishing binding
   * @param hashAlgID the algorithm used to generate the digests
   * within CertID
   */

  public SingleRequest(final X509Certificate cert,
                       final X509Certificate caCert,
                       final AlgorithmIdentifier hashAlgID)  
         throws NoSuchAlgorithmException, CertificateEncodingException {
    certID = new CertID(cert, caCert, hashAlgID);
  }

  /**
   * Initializes a new SingleRequest instance.
   * The new SingleRequest is initialized from the ASN.1 DER encode data in the
   * input stream
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  SingleRequest(final InputStream is) throws IOException {
    input(is);
  }

  /**
   * Gets the CertID for this object.
   * @return the CertID
   */

  public CertID getCertID() {
    return certID;
  }

  /**
   * Adds an extension to the SingleRequest object.
   * @param ext the X509Extension to be added
   */

  public void addSingleReqExtension(final X509Extension ext) {
      if (singleReqExts == null) {
          singleReqExts = new X509ExtensionSet();
      }
      singleReqExts.addExtension(ext);
      // Clears the cached encoding so the added extension is written on the next output.
      reset();
  }

  /**
   * Sets the extensions of the SingleRequest object.
   * @param extensionSet the X509ExtensionSet containing all the desired extensions
   */

  public void setSingleReqExtensions(final X509ExtensionSet extensionSet) {
    singleReqExts = extensionSet;
    reset();
  }
  
  /**
   * Gets the extension specified by the type from the SingleRequest object.
   * @param type the type of X509Extension to be gotten
   * @return an X509Extension of the type specified in the parameter
   */

  public X509Extension getSingleReqExtension(final ASN1ObjectID type) {
    if (singleReqExts != null)
      return singleReqExts.getExtension(type);
    else
      return null;
  }

  /**
   * Gets all the extensions of the SingleRequest object on the part of
   * the requestor.
   * @return the X509ExtensionSet object containing all the extensions
   */

  public X509ExtensionSet getSingleReqExtensions() {
    return singleReqExts;
  }

  /**
   * Clears this object and initializes it from an ASN.1 encoded input
   * stream.
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public void input(final InputStream is) throws IOException {
    // Drops any cached encoding before the fields are replaced.
    reset();
    try {
      ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
      certID = new CertID(seq);
      // Anything after the CertID is read as the [0] explicitly tagged extension set.
      if (seq.hasMoreData()) {
        ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(seq, 0);
        singleReqExts = new X509ExtensionSet(cis);
        cis.terminate();
      }
      seq.terminate();
    } catch (ClassCastException ex) {
      throw new ASN1FormatException(ex.toString());
    } catch (IndexOutOfBoundsException ex) {
        throw new ASN1FormatException(ex.toString());
    }
  }

  // convert the object to ASN1Sequence

  private ASN1Sequence toASN1Sequence() {
      // The encoding is cached until reset(), which the setters call.
      if (req != null) return req;  // use cached value
      req = new ASN1Sequence();
      req.addElement(certID);
      if (singleReqExts != null) {
          // Extensions are wrapped in explicit context tag [0], as the decoder expects.
          req.addElement(new ASN1GenericConstructed(singleReqExts, 0));
      }
      return req;
  }

  /**
   * Outputs the contents of the object in DER-encoded form to an OutputStream
   * @param os the OutputStream to write to
   */

  public void output(final OutputStream os) throws IOException {
    toASN1Sequence().output(os);
  }

  /**
   * Gets the length of the DER-encoded representation of this object.
   * @return the length of the encoded represention in bytes 
   */

  public int length() {
    return toASN1Sequence().length();
  }
  
  // clear the cached components

  private void reset() {
    req = null;
  }

  /**
   * Returns a string representation of the SingleRequest
   * object for display purposes.
   * @return a String representation of the SingleRequest instance
   */

  public String toString() {
    return "Single request: " +
           "certID = " + certID + "; " +
           "singleRequestExtensions = " + singleReqExts;
  }

}
