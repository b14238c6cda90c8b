package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;

/**
 * An unsigned OCSP request for the status of one or more certificates.
 * <pre>
 * OCSPRequest ::= SEQUENCE {
 *    tbsRequest                  TBSRequest,
 *    optionalSignature   [0]     EXPLICIT Signature OPTIONAL }
 * TBSRequest ::= SEQUENCE {
 *    version             [0]     EXPLICIT Version DEFAULT v1,
 *    requestorName       [1]     EXPLICIT GeneralName OPTIONAL,
 *    requestList                 SEQUENCE OF Request,
 *    requestExtensions   [2]     EXPLICIT Extensions OPTIONAL }
 * </pre>
 * A version, a requestor name and a signature are passed over when read.
 */

public class OCSPRequest implements ASN1Object {

  private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();

  /**
   * Holds SingleRequest elements. getRequests returns this same Vector, so additions belong in
   * addRequest, which clears the cached encoding.
   */
  private Vector requests = new Vector();
  private X509ExtensionSet reqExts = null;
  /**
   * Cached encoding. It is null until first needed and after any change.
   */
  private ASN1Sequence req;

  /**
   * Initializes a new OCSPRequest instance with no single requests.
   */

  public OCSPRequest() {
  }

  /**
   * Initializes a new OCSPRequest instance from the ASN.1 DER encoded data in
   * the input stream.
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public OCSPRequest(final InputStream is) throws IOException {
    input(is);
  }

  /**
   * Adds a single request to the OCSPRequest object.
   * @param request the SingleRequest to be added
   */

  public void addRequest(final SingleRequest request) {
    requests.addElement(request);
    // Clearing the cache makes the next output or length include the new request.
    reset();
  }

  /**
   * Gets the single requests of the OCSPRequest object.
   * @return a Vector of SingleRequest
   */

  public Vector getRequests() {
    return requests;
  }

  /**
   * Adds a request extension, such as a NonceExtension, to the OCSPRequest
   * object.
   * @param ext the X509Extension to be added
   */

  public void addRequestExtension(final X509Extension ext) {
    // The set is created on first use. While null, no requestExtensions field is written.
    if (reqExts == null)
      reqExts = new X509ExtensionSet();
    reqExts.addExtension(ext);
    reset();
  }

  /**
   * Gets the request extensions of the OCSPRequest object.
   * @return the X509ExtensionSet, or null if there is none
   */

  public X509ExtensionSet getRequestExtensions() {
    return reqExts;
  }

  /**
   * Clears this object and initializes it from an ASN.1 encoded input
   * stream.
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public void input(final InputStream is) throws IOException {
    // All state is cleared before reading, so a read that fails midway leaves only what was parsed
    // so far.
    reset();
    requests = new Vector();
    reqExts = null;
    try {
      ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
      ASN1SequenceInputStream tbs = new ASN1SequenceInputStream(seq);
      // version [0] and requestorName [1] are passed over.
      if (tbs.getCurrentTag() == 0)
        new ASN1ConstructedInputStream(tbs, 0).terminate();
      if (tbs.getCurrentTag() == 1)
        new ASN1ConstructedInputStream(tbs, 1).terminate();
      ASN1SequenceInputStream list = new ASN1SequenceInputStream(tbs);
      // An empty requestList leaves an empty Vector.
      while (list.hasMoreData())
        requests.addElement(new SingleRequest(list));
      list.terminate();
      // After the list, the only field TBSRequest allows is the [2] extensions.
      if (tbs.hasMoreData()) {
        ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(tbs, 2);
        reqExts = new X509ExtensionSet(cis);
        cis.terminate();
      }
      tbs.terminate();
      // The optional signature is passed over.
      seq.terminate();
    } catch (ClassCastException ex) {
      throw new ASN1FormatException(ex.toString());
    }
  }

  // convert the object to ASN1Sequence

  private ASN1Sequence toASN1Sequence() {
    if (req != null) return req;  // use cached value
    ASN1Sequence list = new ASN1Sequence();
    for (Enumeration e = requests.elements(); e.hasMoreElements();)
      list.addElement((SingleRequest)e.nextElement());
    // The version is not written, so it takes the default v1, and no requestor name is written
    // either.
    ASN1Sequence tbs = new ASN1Sequence();
    tbs.addElement(list);
    if (reqExts != null)
      tbs.addElement(new ASN1GenericConstructed(reqExts, 2));
    // The outer sequence holds only tbsRequest, so the encoded request is always unsigned.
    req = new ASN1Sequence();
    req.addElement(tbs);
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
   * Returns a string representation of the OCSPRequest object for display
   * purposes.
   * @return a String representation of the OCSPRequest instance
   */

  public String toString() {
    return "OCSP request: " +
           "requests = " + requests + "; " +
           "requestExtensions = " + reqExts;
  }

}
