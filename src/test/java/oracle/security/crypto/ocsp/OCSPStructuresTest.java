/*
 * Checks the OCSP ASN.1 structures CertID, SingleRequest and SingleBasicResponse, the OCSP
 * extensions, and the ASN.1 date and tag readers beneath them. Each structure is encoded to DER,
 * parsed back and compared. reparse is the core check: the reparsed object must re-encode to
 * exactly the same bytes, so fields that a status leaves out of the encoding come back as null.
 * Several steps encode an object, change it and encode again, to show that a setter makes the next
 * encoding reflect the change.
 */
package oracle.security.crypto.ocsp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.AuthorityInfoAccess;
import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.cert.PKIX;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.ocsp.SingleBasicResponse.CertStatus;
import oracle.security.crypto.util.InvalidFormatException;
import oracle.security.crypto.util.InvalidInputException;
import oracle.security.crypto.util.Utils;

class OCSPStructuresTest {
    static final X509Certificate ca = TestData.CA, user1 = TestData.USER1, user2 = TestData.USER2;
    /**
     * A fixed instant keeps encodings repeatable; asn1TimesAndTags parses a GeneralizedTime to
     * this same value.
     */
    static final Date T = new Date(1790000000000L);
    /**
     * user1 under ca, built once before all tests and shared; no test changes it.
     */
    static CertID id;

    @BeforeAll
    static void load() throws Exception {
        id = new CertID(user1, ca);
    }

    /**
     * Encodes through Utils.toBytes, so an encoding failure surfaces as InvalidFormatException.
     */
    static ByteArrayInputStream in(oracle.security.crypto.asn1.ASN1Object o) {
        return new ByteArrayInputStream(Utils.toBytes(o));
    }

    /** Encodes and parses back, and checks that the encoding is the same. */
    static SingleBasicResponse reparse(SingleBasicResponse r) throws Exception {
        SingleBasicResponse back = new SingleBasicResponse(in(r));
        assertArrayEquals(Utils.toBytes(r), Utils.toBytes(back));
        assertEquals(r.getCertID(), back.getCertID());
        return back;
    }

    @Test
    void certIDRoundTripAndCompare() throws Exception {
        // Equality after a round trip with the default hash.
        assertEquals(id, new CertID(in(id)));
        assertTrue(id.compareTo(user1, ca));
        assertFalse(id.compareTo(user2, ca));
        // An id made with the default hash does not match when compared under MD5, since the
        // hashes differ.
        assertFalse(id.compareTo(user1, ca, AlgID.md5));
        CertID md5 = new CertID(user1, ca, AlgID.md5);
        assertEquals(md5, new CertID(in(md5)));
        assertTrue(md5.compareTo(user1, ca, AlgID.md5));
        // An MD5 digest is 16 bytes.
        assertEquals(16, md5.getIssuerKeyHash().length);
    }

    @Test
    void singleRequestWithExtension() throws Exception {
        SingleRequest req = new SingleRequest(user2, ca);
        // Encoded once before the extensions are set, so finding the nonce after parsing shows the
        // setter made the next encoding include them.
        Utils.toBytes(req);
        X509ExtensionSet exts = new X509ExtensionSet();
        exts.addExtension(new NonceExtension(new byte[] {1, 2, 3}, true));
        req.setSingleReqExtensions(exts);
        SingleRequest back = new SingleRequest(in(req));
        assertEquals(req.getCertID(), back.getCertID());
        assertArrayEquals(new byte[] {1, 2, 3},
            ((NonceExtension)back.getSingleReqExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
        assertArrayEquals(Utils.toBytes(req), Utils.toBytes(back));
    }

    @Test
    void singleBasicResponseStatuses() throws Exception {
        SingleBasicResponse good = new SingleBasicResponse(id, CertStatus.GOOD, T);
        // Time and reason are set on a GOOD response, but GOOD encodes no revocation info, so
        // after reparse both are null.
        good.setRevocationTime(T);
        good.setRevocationReason(new CRLReason(1));
        SingleBasicResponse back = reparse(good);
        assertEquals(CertStatus.GOOD.getValue(), back.getCertStatus().getValue());
        assertNull(back.getRevocationTime());
        assertNull(back.getRevocationReason());
        assertEquals(T, back.getThisUpdate());
        // No next update was set, so none is encoded.
        assertNull(back.getNextUpdate());
        assertEquals(CertStatus.UNKNOWN.getValue(),
            reparse(new SingleBasicResponse(id, CertStatus.UNKNOWN, T)).getCertStatus().getValue());

        SingleBasicResponse revoked = new SingleBasicResponse(id, CertStatus.REVOKED, T);
        // 86400000 ms puts the revocation one day before T; the next update below is 3600000 ms,
        // one hour, after T.
        revoked.setRevocationTime(new Date(T.getTime() - 86400000L));
        revoked.setRevocationReason(new CRLReason(1));
        Utils.toBytes(revoked);
        // Each set after an encoding: the next one holds it.
        revoked.setNextUpdate(new Date(T.getTime() + 3600000L));
        assertEquals(new Date(T.getTime() + 3600000L), reparse(revoked).getNextUpdate());
        X509ExtensionSet exts = new X509ExtensionSet();
        exts.addExtension(new ArchiveCutOffExtension(T, false));
        revoked.setSingleRespExtensions(exts);
        back = reparse(revoked);
        assertEquals("REVOKED", back.getCertStatus().toString());
        assertEquals(new Date(T.getTime() - 86400000L), back.getRevocationTime());
        // Reason code 1 prints as keyCompromise.
        assertEquals("keyCompromise", back.getRevocationReason().toString());
        assertTrue(back.getSingleRespExtension(OCSP.id_pkix_ocsp_archive_cutoff) instanceof ArchiveCutOffExtension);
    }

    @Test
    void singleBasicResponseErrors() throws Exception {
        SingleBasicResponse revoked = new SingleBasicResponse(id, CertStatus.REVOKED, T);
        // A REVOKED response without a revocation time cannot be encoded, and both output and
        // length fail.
        assertThrows(InvalidFormatException.class, () -> revoked.output(new java.io.ByteArrayOutputStream()));
        assertThrows(InvalidFormatException.class, revoked::length);
        byte[] der = Utils.toBytes(new SingleBasicResponse(id, CertStatus.GOOD, T));
        // Past the outer SEQUENCE's tag and one-byte length and past the CertID lies the
        // certStatus tag: GOOD is [0] implicit NULL, 0x80. The tag 0x83, [3], names no status, so
        // parsing refuses it.
        assertEquals((byte)0x80, der[2 + id.length()]);
        der[2 + id.length()] = (byte)0x83;
        assertThrows(InvalidInputException.class, () -> new SingleBasicResponse(new ByteArrayInputStream(der)));
    }

    @Test
    void ocspExtensionsComeBackAsTheirClasses() throws Exception {
        X500Principal issuer = ca.getSubjectX500Principal();
        // The access info that the service locator extension carries, along with the issuer.
        AuthorityInfoAccess access = new AuthorityInfoAccess(PKIX.id_ad_ocsp, "http://localhost/ocsp");
        SingleBasicResponse r = new SingleBasicResponse(id, CertStatus.GOOD, T);
        r.addSingleRespExtension(new NonceExtension(new byte[] {9, 8, 7}));
        r.addSingleRespExtension(new NoCheckExtension());
        r.addSingleRespExtension(new ServiceLocatorExtension(issuer, access));
        // After reparse, each extension comes back as its own class chosen by its OID, not as a
        // generic extension.
        SingleBasicResponse back = reparse(r);
        assertArrayEquals(new byte[] {9, 8, 7},
            ((NonceExtension)back.getSingleRespExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
        assertTrue(back.getSingleRespExtension(OCSP.id_pkix_ocsp_nocheck) instanceof NoCheckExtension);
        ServiceLocatorExtension locator =
            (ServiceLocatorExtension)back.getSingleRespExtension(OCSP.id_pkix_ocsp_service_locator);
        assertEquals(issuer, locator.getIssuer());
        assertEquals(access.toString(), locator.getLocatorAccessInfo().toString());
        // Access set on an extension read from a stream, before any getter: the issuer read stays.
        ServiceLocatorExtension read = new ServiceLocatorExtension(in(new ServiceLocatorExtension(issuer)));
        read.setLocatorAccessInfo(access);
        assertEquals(issuer, new ServiceLocatorExtension(in(read)).getIssuer());
    }

    static ByteArrayInputStream der(int tag, String contents) {
        // Tag byte, one length byte, then contents, in ISO-8859-1 so each char is one byte; only
        // contents under 128 bytes get a correct short-form length.
        return new ByteArrayInputStream(((char)tag + "" + (char)contents.length() + contents).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @Test
    void asn1TimesAndTags() throws Exception {
        // A UTCTime's 50 is 1950 and 49 is 2049; a GeneralizedTime's fraction of a second is passed over.
        assertEquals(-631152000000L, ASN1Date.inputValue(der(0x17, "500101000000Z")).getTime());
        // 0x17 is the UTCTime tag and 0x18 the GeneralizedTime tag.
        assertEquals(2524607999000L, ASN1Date.inputValue(der(0x17, "491231235959Z")).getTime());
        // The .25 fraction is dropped, so this GeneralizedTime gives exactly T's value.
        assertEquals(1790000000000L, ASN1Date.inputValue(der(0x18, "20260921141320.25Z")).getTime());
        // An OCTET STRING tag is refused as a date even though its text is a valid time.
        assertThrows(ASN1FormatException.class, () -> ASN1Date.inputValue(der(0x04, "20260921151320Z")));
        // 0x31 is a SET, not the SEQUENCE tag 0x30, so the sequence reader refuses it.
        assertThrows(ASN1FormatException.class, () -> new ASN1SequenceInputStream(der(0x31, "")));
        // An empty, context-specific, constructed [1] encoding is refused by the constructed
        // reader.
        assertThrows(ASN1FormatException.class, () -> new ASN1ConstructedInputStream(der(0xa1, ""), 0));
    }
}
