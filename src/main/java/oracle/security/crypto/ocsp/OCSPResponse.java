package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.asn1.ASN1Utils;
import oracle.security.crypto.cert.X509ExtensionSet;

/**
 * An OCSP response, as read from a responder.
 * <pre>
 * OCSPResponse ::= SEQUENCE {
 *    responseStatus         OCSPResponseStatus,
 *    responseBytes      [0] EXPLICIT ResponseBytes OPTIONAL }
 * ResponseBytes ::= SEQUENCE {
 *    responseType           OBJECT IDENTIFIER,
 *    response               OCTET STRING }
 * </pre>
 * For the response type <code>id_pkix_ocsp_basic</code>, the single
 * responses and the response extensions of the BasicOCSPResponse's
 * ResponseData are read; its responderID, producedAt, signature and
 * certificates are passed over, and the signature is not checked.
 */

public class OCSPResponse {

  private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();

  private int status;
  private Vector responses = new Vector();
  private X509ExtensionSet respExts = null;

  /**
   * Initializes a new OCSPResponse instance from the ASN.1 DER encoded data in
   * the input stream.
   * @param is the InputStream to read and decode from
   * @exception IOException on I/O errors
   */

  public OCSPResponse(final InputStream is) throws IOException {
    try {
      ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
      // responseStatus is ENUMERATED, tag 0x0a. Its contents are read as a big-endian
      // two's-complement integer, so a single byte 0x03 gives 3, tryLater.
      status = new BigInteger(ASN1Utils.inputContents(seq, 0x0a)).intValue();
      // responseBytes may be absent, for example with an unsuccessful status. In that case
      // responses stays empty and respExts stays null.
      if (seq.hasMoreData()) {
        ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(seq, 0);
        ASN1SequenceInputStream rb = new ASN1SequenceInputStream(cis);
        ASN1ObjectID type = new ASN1ObjectID(rb);
        byte[] response = ASN1OctetString.inputValue(rb);
        rb.terminate();
        cis.terminate();
        // Other response types are read and skipped; only the basic type fills responses and
        // respExts.
        if (type.equals(OCSP.id_pkix_ocsp_basic))
          inputBasicResponse(new ByteArrayInputStream(response));
      }
      seq.terminate();
    } catch (ClassCastException ex) {
      throw new ASN1FormatException(ex.toString());
    }
  }

  // read the ResponseData of a BasicOCSPResponse

  private void inputBasicResponse(final InputStream is) throws IOException {
    ASN1SequenceInputStream basic = new ASN1SequenceInputStream(is);
    ASN1SequenceInputStream data = new ASN1SequenceInputStream(basic);
    // version [0] is passed over, then the responderID, byName [1] or byKey [2]
    if (data.getCurrentTag() == 0)
      new ASN1ConstructedInputStream(data, 0).terminate();
    // The responderID is read under whatever constructed tag it has, [1] or [2], and discarded.
    new ASN1ConstructedInputStream(data).terminate();
    // producedAt is read and discarded.
    ASN1Date.inputValue(data);
    ASN1SequenceInputStream list = new ASN1SequenceInputStream(data);
    while (list.hasMoreData())
      responses.addElement(new SingleBasicResponse(list));
    list.terminate();
    // After the response list, only the [1] responseExtensions can remain in ResponseData.
    if (data.hasMoreData()) {
      ASN1ConstructedInputStream cis = new ASN1ConstructedInputStream(data, 1);
      respExts = new X509ExtensionSet(cis);
      cis.terminate();
    }
    // The signature algorithm, signature and certificates after ResponseData stay unread in the
    // byte array.
    data.terminate();
  }

  /**
   * Gets the response status: 0 for successful, 1 malformedRequest,
   * 2 internalError, 3 tryLater, 5 sigRequired, 6 unauthorized.
   * @return the response status
   */

  public int getResponseStatus() {
    return status;
  }

  /**
   * Gets the single responses of a basic response.
   * @return a Vector of SingleBasicResponse, empty if there is none
   */

  public Vector getResponses() {
    return responses;
  }

  /**
   * Gets the response extensions of a basic response.
   * @return the X509ExtensionSet, or null if there is none
   */

  public X509ExtensionSet getResponseExtensions() {
    return respExts;
  }

  /**
   * Returns a string representation of the OCSPResponse object for display
   * purposes.
   * @return a String representation of the OCSPResponse instance
   */

  public String toString() {
    return "OCSP response: " +
           "status = " + status + "; " +
           "responses = " + responses + "; " +
           "responseExtensions = " + respExts;
  }

}
