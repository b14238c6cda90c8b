package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.util.InvalidFormatException;
import oracle.security.crypto.util.InvalidInputException;

/**
 * The single basic response represents the response for each
 * certificate. 
 * <pre>
 * SingleResponse ::= SEQUENCE {
 *    certID                       CertID,
 *    certStatus                   CertStatus,
 *    thisUpdate                   GeneralizedTime,
 *    nextUpdate         [0]       EXPLICIT GeneralizedTime OPTIONAL,
 *    singleExtensions   [1]       EXPLICIT Extensions OPTIONAL 
 * }
 * </pre>
 * 
 */

public class SingleBasicResponse implements ASN1Object {

  private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();
  
  private CertID certID;
  private CertStatus status;
  private java.util.Date revTime;
  private CRLReason revReason;
  private java.util.Date thisUpdate;
  private java.util.Date nextUpdate;
  private X509ExtensionSet respExts;
  private ASN1Sequence resp;

  /**
   * Initializes a new SingleBasicResponse instance.
   * The new basic response object is identified by <code>certID</code> and the
   * status of the certificate specified by the certID at the time is specified
   * by <code>status</code>.
   * <code>thisUpdate</code> specifies the time at which the status being
   * indicated is known to be correct.
   * @param certID the <code>CertID</code> specifying the certificate whose
   *               status this object represents
   * @param status the <code>CertStatus</code> that specifies the status of the
   *               certificate specified by <code>certID</code>
   * @param thisUpdate the time at which the status being indicated is known to
   *                   be valid
   */

  public SingleBasicResponse(final CertID certID, final CertStatus status,
                             final java.util.Date thisUpdate) {
      this.revReason = null;
      this.revTime = null;
      this.respExts = null;
      this.nextUpdate = null;
      this.certID = certID;
      this.status = status;
      this.thisUpdate = thisUpdate;
  }

  /**
   * Initializes a new SingleBasicResponse instance.
   * The new SingleBasicRespose instance is initialized from the ASN.1 DER
   * encode data in the input stream
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public SingleBasicResponse(final InputStream is) throws IOException {
    this.revReason = null;
    this.revTime = null;
    this.respExts = null;
    this.nextUpdate = null;
    input(is);
  }

  /**
   * Gets the CertID for this object.
   * @return the CertID.
   */

  public CertID getCertID() {
    return certID;
  }

  /**
   * Gets the CertStatus for this object.
   * @return the CertStatus.
   */

  public CertStatus getCertStatus() {
    return status;
  }

  /**
   * Gets the this update for this object.
   * @return the time at which the indicated status is known to be correct.
   */

  public java.util.Date getThisUpdate() {
    return thisUpdate;
  }

  /**
   * Sets the next update for this object.
   * @param nextUpdate time at or before which newer information will be
   * available about the status of the certificate
   */

  public void setNextUpdate(final java.util.Date nextUpdate) {
    this.nextUpdate = nextUpdate;
    reset();
  }

  /**
   * Gets the next update this object.
   * @return the time at or before which newer information will be
   * available about the status of the certificate
   */

  public java.util.Date getNextUpdate() {
    return nextUpdate;
  }

  /**
   * Adds an extension to the SingleBasicResponse object.
   * @param ext the <code>X509Extension</code> to be added
   */

  public void addSingleRespExtension(final X509Extension ext) {
    if (respExts == null)
      respExts = new X509ExtensionSet();
    respExts.addExtension(ext);
    // The cached encoding is dropped so the new extension appears in the next output.
    reset();
  }

  /**
   * Sets the extensions of the SingleBasicResponse object.
   * @param extensionSet the X509ExtensionSet containing all the desired extensions
   */

  public void setSingleRespExtensions(final X509ExtensionSet extensionSet) {
    respExts = extensionSet;
    reset();
  }

  /**
   * Gets an extension from the SingleBasicResponse object.
   * @param type the type of the <code>X509Extension</code> to be gotten
   * @return an X509Extension of the type specified in the parameter
   */
  
  public X509Extension getSingleRespExtension(final ASN1ObjectID type) {
    if (respExts != null)
      return respExts.getExtension(type);
    else
      return null;
  }

  /**
   * Gets all the extensions of the SingleBasicResponse on the part of
   * the issuer.
   * @return the X509ExtensionSet object containing all the extensions
   */

  public X509ExtensionSet getSingleRespExtensions() {
    return respExts;
  }

  /**
   * Sets the revocation time for this response.
   * Only allowed if the certStatus for this object was 
   * set to CertStatus.REVOKED.
   * @param revTime the time at which the certificate was revoked
   */

  public void setRevocationTime(final java.util.Date revTime) {
      // Ignored silently unless the status is REVOKED, so a revocation time is never attached to a
      // good or unknown response.
      if (status.getValue() == CertStatus.REVOKED.getValue()) {
          this.revTime = revTime;
          reset();
      }
  }

  /**
   * Gets the revocation time for this object. 
   * @return the time at which the certificate was revoked
   */

  public java.util.Date getRevocationTime() {
      return revTime;
  }
    
  /**
   * Sets the revocation reason for this response.
   * Only allowed if certStatus for this object was
   * set to CertStatus.REVOKED.
   * @param revReason the reason why the certificate was revoked
   */

  public void setRevocationReason(final CRLReason revReason) {
    // Ignored silently unless the status is REVOKED.
    if (status.getValue() == CertStatus.REVOKED.getValue()) {
      this.revReason = revReason;
      reset();
    }
  }

  /**
   * Gets the revocation reason for this response.
   * @return the reason why the certificate was revoked
   */

  public CRLReason getRevocationReason() {
    return revReason;
  }

  /**
   * Clears this object and initializes it from an ASN.1 encoded input
   * stream.
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public void input(final InputStream is) throws IOException {
    try {
      // Clears the cached encoding so output reflects the decoded fields, not a previous encoding.
      reset();
      ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
      certID = new CertID(seq);
      // The current tag selects the CertStatus CHOICE: 0 is good, 1 is revoked, 2 is unknown, and
      // any other tag is rejected.
      switch (seq.getCurrentTag()) {
        case 0 :
          status = CertStatus.GOOD;
          // The context tag is replaced with the universal NULL tag (5) so the NULL reader accepts
          // the implicitly tagged value.
          seq.setCurrentTag(5);
          new ASN1Null(seq);
          break;
        case 1 :
          status = CertStatus.REVOKED;
          // Revoked info is an implicitly tagged SEQUENCE, so the tag is replaced with the
          // universal SEQUENCE tag (16) before reading it.
          seq.setCurrentTag(16);
          ASN1SequenceInputStream ri = new ASN1SequenceInputStream(seq);
          revTime = ASN1Date.inputValue(ri);
          // The revocation reason is optional and explicitly tagged; when absent it stays null.
          if (ri.hasMoreData()) {
            ASN1ConstructedInputStream ci = new ASN1ConstructedInputStream(ri);
            revReason = new CRLReason(ci);
          } else
            revReason = null;
          // Terminating closes the revoked-info sequence so reading resumes at thisUpdate in the
          // outer sequence.
          ri.terminate();
          break;
        case 2 :
          status = CertStatus.UNKNOWN;
          seq.setCurrentTag(5);
          new ASN1Null(seq);
          break;
        default :
          throw new InvalidInputException("unknown CHOICE tag");}
      thisUpdate = ASN1Date.inputValue(seq);
      // Optional fields are recognised by their context tags in order: [0] nextUpdate, then [1]
      // extensions.
      if (seq.getCurrentTag() == 0) {
        ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(seq, 0);
        nextUpdate = ASN1Date.inputValue(cis);
        cis.terminate();
      } else {
        nextUpdate = null;
      }
      if (seq.getCurrentTag() == 1) {
        ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(seq, 1);
        respExts = new X509ExtensionSet(cis);
        cis.terminate();
      } else {
        respExts = null;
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
    // The cached sequence is reused until reset(), which every setter calls.
    if (resp != null) return resp;  // use cached value
    resp = new ASN1Sequence();
    resp.addElement(certID);
    if ((status.getValue() == CertStatus.GOOD.getValue())||
        (status.getValue() == CertStatus.UNKNOWN.getValue())) {
      // GOOD and UNKNOWN are encoded as a NULL tagged with the status value, 0 or 2 mirroring the
      // decoder's CHOICE tags.
      resp.addElement(new ASN1GenericPrimitive(new ASN1Null(), status.getValue()));
    } else if (status.getValue() == CertStatus.REVOKED.getValue()){
      ASN1GenericConstructed revInfo = new ASN1GenericConstructed(status.getValue());
      // A revoked status cannot be encoded without a revocation time; the exception comes from
      // output() or length(), each time, as the half-built sequence is not kept.
      if (revTime == null) {
        resp = null;
        throw new InvalidFormatException("The revocation date is missing");
      }
      revInfo.addElement(new ASN1Date(revTime, true));
      if (revReason != null){
        // The reason is wrapped in explicit tag [0], matching the decoder's constructed read.
        revInfo.addElement(new ASN1GenericConstructed(revReason, 0));
      }
      resp.addElement(revInfo);
    }
    resp.addElement(new ASN1Date(thisUpdate, true));
    if (nextUpdate != null)
      resp.addElement(new ASN1GenericConstructed(new ASN1Date(nextUpdate, true), 0));
    if (respExts != null)
      resp.addElement(new ASN1GenericConstructed(respExts, 1));
    return resp;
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
    resp = null;
  }

  /**
   * Returns a string representation of the SingleBasicResponse
   * object for display purposes.
   * @return a String representation of the SingleBasicResponse
   *         instance
   */

  public String toString() {
    return "Single basic response: " +
           "certID = " + certID + "; " +
           "status = " + status + 
           ((status.getValue() == CertStatus.REVOKED.getValue())? "; revocation time = " + revTime : "") +
           ((status.getValue() == CertStatus.REVOKED.getValue() && revReason != null)? "; revocation reason = " + revReason : "") + "; " +
           "thisUpdate = " + thisUpdate +
           (nextUpdate != null? "; nextUpdate = " + nextUpdate : "") +
           "; responseExtensions = " + respExts;
  }

  /**
   * The class for the various type of the certificate status indicated by
   * OCSP responder.
   */

  public static class CertStatus {
    /**
     * Indicates that the certificate is in the good state
     */
    public static final CertStatus GOOD = new CertStatus(0);
    /**
     * Indicates that the certificate is in the revocated state
     */
    public static final CertStatus REVOKED = new CertStatus(1);
    /**
     * Indicates that the OCSP responder is unable to get enough information
     * required to classify the certificate into GOOD or REVOKED
     */
    public static final CertStatus UNKNOWN = new CertStatus(2);

    private int value;

    CertStatus(final int value) {
      this.value = value;
    }

    /**
     * Gets the value for the certificate status.
     * @return the integer value representing the certificate status
     */

    public int getValue() {
      return value;
    }

    /**
     * Prints a CertStatus in string form
     * @return the string corresponding to the CertStatus
     */
    public String toString() {
      // Returns null for any value other than 0, 1 or 2.
      if (value == GOOD.getValue()) return "GOOD";
      if (value == REVOKED.getValue()) return "REVOKED";
      if (value == UNKNOWN.getValue()) return "UNKNOWN";
      return null;
    }
    
  }

}
