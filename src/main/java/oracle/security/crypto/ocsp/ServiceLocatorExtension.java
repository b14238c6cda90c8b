package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.AuthorityInfoAccess;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/**
 * An extension that indicates the location of the OCSP service.
 * This helps the OCSP client to find the correct responder for a certificate.
 * 
 */

public class ServiceLocatorExtension extends X509Extension {

    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_service_locator;

    private X500Principal issuer;
    private AuthorityInfoAccess access = null;

    /**
     * Constructs a service locator extension with zeroed content.
     */

    public ServiceLocatorExtension() {
        // Nothing is encoded here, so the getters decode whatever value the superclass holds on
        // first use.
        super(TYPE);
    }

    /**
     * Constructs a service locator extension, and populates its 
     * content from an issuer.
     * The extension is not marked "critical".
     */

    public ServiceLocatorExtension(final X500Principal issuer) {
        this(issuer, false);
    }

    /**
     * Constructs a service locator extension, and populates its 
     * content from an issuer.
     * @param critical controls whether the critical extension flag will
     *                 be set or cleared.
     */

    public ServiceLocatorExtension(final X500Principal issuer, 
                                   final boolean critical) {
        super(TYPE, critical);
        this.issuer = issuer;
        // Encoding at construction keeps the extension value in step with the issuer; toByteArray
        // also marks the fields as decoded.
        setValue(toByteArray());
    }

    /**
     * Constructs a service locator extension, and populates its 
     * content with the values provided.
     * The extension is not marked "critical".
     */

    public ServiceLocatorExtension(final X500Principal issuer,
                                   final AuthorityInfoAccess access) {
        this(issuer, access, false);
    }

    /**
     * Constructs a service locator extension, and populates its 
     * content with the values provided.
     * @param critical controls whether the critical extension flag will
     *                 be set or cleared.
     */

    public ServiceLocatorExtension(final X500Principal issuer,
                                   final AuthorityInfoAccess access,
                                   final boolean critical) {
        super(TYPE, critical);
        this.issuer = issuer;
        isDecoded = true;  // the issuer is given, not read from the value
        setLocatorAccessInfo(access);
    }


    /**
     * Constructs an ServiceLocatorExtension object and populates its fields
     * by reading a single X.509 v3 Extension. The data is in DER format,
     * as the value of a PKIX Extension field.
     *
     *        Extension  ::=  SEQUENCE  {
     *                extnID      OBJECT IDENTIFIER,
     *                critical    BOOLEAN DEFAULT FALSE,
     *                extnValue   OCTET STRING  }
     * @param is input stream to read bytes from.
     * @exception IOException The input stream is malformed.
     */

    public ServiceLocatorExtension(final InputStream is) throws IOException {
        // Fields stay empty until a getter triggers decodeValue on the value read from the stream.
        super(is);
    }


    /**
     * Returns the CA to which OCSP requests should be sent.
     * @return the CA.
     */

    public X500Principal getIssuer() {
        if (!isDecoded) {
            decodeValue();
        }
        return issuer;
    }

    /**
     * Sets the service locator access information prescribing where to
     * send requests, and how to authenticate the responder to which the
     * requests go.
     */

    public void setLocatorAccessInfo(final AuthorityInfoAccess access) {
        // The value is re-encoded at once, so the stored bytes always reflect the latest issuer
        // and access pair; an issuer not yet read from the value is decoded first.
        if (!isDecoded) {
            decodeValue();
        }
        this.access = access;
        setValue(toByteArray());
    }


    /**
     * Gets the service locator access information prescribing where to
     * send requests, and how to authenticate the responder to which the
     * requests go.
     */

    public AuthorityInfoAccess getLocatorAccessInfo() {
        if (!isDecoded) {
            decodeValue();
        }
        return access;
    }

    private byte[] toByteArray() {
        // The issuer name is always written first; access information is appended only when
        // present, so an encoding holding only the issuer decodes back with access set to null.
        ASN1Sequence seq = new ASN1Sequence();
        seq.addElement(new X500Name(OCSPUtils.formatX500Name(issuer)));
        if (access != null)  seq.addElement(access);
        byte[] b = Utils.toBytes(seq);
        // Marks the cached fields as matching the value just encoded, so the getters do not parse
        // it back.
        isDecoded = true;  // no need to decode again
        return b;
    }

    /**
     * Parses the stored value as a sequence of an X.500 name followed by optional access
     * information.
     */
    private void decodeValue() {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(getValue());
            ASN1SequenceInputStream sis = new ASN1SequenceInputStream(is);
            // The name is rebuilt through its string form to produce the X500Principal returned by
            // getIssuer.
            issuer = new X500Principal(new X500Name(sis).toString());
            if (sis.hasMoreData()) {
                access = new AuthorityInfoAccess(sis);
            } else { 
                access = null;
            } 
            sis.terminate();
        } catch (IOException ex) {
            // IOException is rethrown unchecked so the getters need not declare it; a malformed
            // value surfaces on the first getter call.
            throw new IllegalStateException(ex.toString());
        }
        isDecoded = true;
    }

    /**
     * Reads the fields directly without decoding, so an extension built from a stream shows null
     * until a getter has been called.
     */
    public String toString() {
        return  "Service Locator Extension: " +
                "issuer = " + issuer +
                (access != null? "; AuthorityInfoAccess = " + access : "");
    }

}
