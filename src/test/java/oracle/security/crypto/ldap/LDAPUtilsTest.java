/*
 * Exercises LDAPUtils against an in-memory LDAP directory reached through JNDI. Certificates, CRLs
 * and CA entries are written, read back and removed, and the conversions between JDK and library
 * certificate and key types are checked. One directory server and one DirContext are started
 * before all tests and shared by them. So each test either removes what it adds, leaving entry1
 * bare again, or works on entries under names of its own. CRLs are parsed and signature-checked
 * with the JDK's CertificateFactory, so a pass shows the library writes standard DER.
 */
package oracle.security.crypto.ldap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import oracle.security.crypto.cert.CRL;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.DHPrivateKey;
import oracle.security.crypto.ocsp.TestData;
import oracle.security.crypto.util.Utils;

class LDAPUtilsTest {
    static InMemoryDirectoryServer server;
    static DirContext ctx;
    /**
     * Certificates of the temporary CA that TestData builds; user2 also serves as a subordinate CA
     * in createCA.
     */
    static final X509Certificate ca = TestData.CA, user1 = TestData.USER1, user2 = TestData.USER2;
    static final X500Principal entry1 = user1.getSubjectX500Principal();
    /**
     * RSA keys read from the CA's PKCS#8 files once, in start.
     */
    static PrivateKey caKey, user2Key;

    @BeforeAll
    static void start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=US");
        // With no schema the server checks no object classes or attribute types, so the ;binary
        // certificate and CRL attributes need no definitions.
        config.setSchema(null);
        // Port 0 lets the system choose a free loopback port; the port actually chosen is read
        // back with getListenPort for the URL.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        // Each parent is added before its child, since an LDAP add needs the parent entry to
        // exist; cn=User 1 is the entry that user1's subject names.
        server.add("dn: c=US", "objectClass: country", "c: US");
        server.add("dn: o=Example,c=US", "objectClass: organization", "o: Example");
        server.add("dn: cn=User 1,o=Example,c=US", "objectClass: person", "cn: User 1");
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getListenPort());
        ctx = new InitialDirContext(env);
        caKey = TestData.key("ca");
        user2Key = TestData.key("user2");
    }

    @AfterAll
    static void stop() throws Exception {
        ctx.close();
        server.shutDown(true);
    }

    /**
     * Parses with the JDK rather than the library, so a pass shows the library's CRL encoding is
     * standard.
     */
    static X509CRL jdkCRL(byte[] der) throws Exception {
        return (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
    }

    /**
     * Asks for the ;binary form of the attribute and returns its first value as raw bytes, or null
     * when the entry has no such attribute.
     */
    static byte[] attribute(X500Principal dn, String name) throws Exception {
        Attribute a = ctx.getAttributes(dn.toString(), new String[] {name + ";binary"}).get(name + ";binary");
        return a == null ? null : (byte[])a.get();
    }

    @Test
    void userCerts() throws Exception {
        // Without an entry name, the certificate's own subject picks the entry, here entry1; the
        // second call names entry1 explicitly for user2's certificate.
        LDAPUtils.addUserCert(user1, ctx);
        LDAPUtils.addUserCert(entry1, user2, ctx);
        Vector certs = LDAPUtils.getUserCerts(entry1, ctx);
        assertEquals(2, certs.size());
        assertTrue(certs.contains(user1) && certs.contains(user2));
        // Removing by certificate takes out only that value, leaving user2.
        LDAPUtils.removeUserCert(user1, ctx);
        assertEquals(new Vector(java.util.List.of(user2)), LDAPUtils.getUserCerts(entry1, ctx));
        // Removing by entry name clears what is left, and a get then returns null rather than an
        // empty Vector.
        LDAPUtils.removeUserCert(entry1, ctx);
        assertNull(LDAPUtils.getUserCerts(entry1, ctx));
    }

    @Test
    void caCertsAndGenericCerts() throws Exception {
        LDAPUtils.addCACert(user1, ctx);
        LDAPUtils.addCACert(entry1, ca, ctx);
        assertEquals(2, LDAPUtils.getCACerts(entry1, ctx).size());
        LDAPUtils.removeCACert(user1, ctx);
        assertEquals(new Vector(java.util.List.of(ca)), LDAPUtils.getCACerts(entry1, ctx));
        LDAPUtils.removeCACert(entry1, ctx);
        assertNull(LDAPUtils.getCACerts(entry1, ctx));

        // The generic calls take the attribute name; removing ca by entry and certificate leaves
        // user1, and removing by user1's certificate alone then empties the attribute.
        LDAPUtils.addCert(user1, "crossCertificatePair", ctx);
        LDAPUtils.addCert(entry1, ca, "crossCertificatePair", ctx);
        LDAPUtils.removeCert(entry1, ca, "crossCertificatePair", ctx);
        assertEquals(new Vector(java.util.List.of(user1)), LDAPUtils.getCerts(entry1, "crossCertificatePair", ctx));
        LDAPUtils.removeCert(user1, "crossCertificatePair", ctx);
        assertNull(LDAPUtils.getCerts(entry1, "crossCertificatePair", ctx));
    }

    @Test
    void createCA() throws Exception {
        X500Principal caName = ca.getSubjectX500Principal();
        // createCA makes the entry at the certificate's subject with its certificate, a CRL and an
        // authorityRevocationList; the JDK verifying the CRL with ca's public key shows caKey
        // signed it.
        LDAPUtils.createCA(ca, caKey, ctx);
        assertArrayEquals(ca.getEncoded(), attribute(caName, "cACertificate"));
        X509CRL crl = jdkCRL(Utils.toBytes(LDAPUtils.getCRL(caName, ctx)));
        assertEquals(caName, crl.getIssuerX500Principal());
        crl.verify(ca.getPublicKey());
        assertNotNull(attribute(caName, "authorityRevocationList"));
        // The entry now exists, so a second createCA for the same name fails.
        assertThrows(NamingException.class, () -> LDAPUtils.createCA(ca, caKey, ctx));

        // A subordinate CA, user2 under ca, with a CRL of its own making.
        X500Principal subName = user2.getSubjectX500Principal();
        CRL given = new CRL(new X500Name(subName.getName()), LDAPUtils.toPhaosPrivateKey(user2Key));
        // A CRL passed in is stored byte for byte, while the authority revocation list is still
        // made here and signed with user2Key.
        LDAPUtils.createCA(user2, user2Key, given, ctx);
        assertArrayEquals(Utils.toBytes(given), Utils.toBytes(LDAPUtils.getCRL(subName, ctx)));
        X509CRL arl = jdkCRL(attribute(subName, "authorityRevocationList"));
        assertEquals(subName, arl.getIssuerX500Principal());
        arl.verify(user2.getPublicKey());

        X500Principal dn3 = new X500Principal("CN=CA 3,O=Example,C=US");
        // The entry name dn3 differs from the certificate's subject; the CRL stored there still
        // verifies with ca's key.
        LDAPUtils.createCA(dn3, ca, caKey, ctx);
        jdkCRL(attribute(dn3, "certificateRevocationList")).verify(ca.getPublicKey());
        X500Principal dn4 = new X500Principal("CN=CA 4,O=Example,C=US");
        LDAPUtils.createCA(dn4, ca, caKey, given, ctx);
        assertArrayEquals(Utils.toBytes(given), attribute(dn4, "certificateRevocationList"));

        PrivateKey ecKey = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        X500Principal dn5 = new X500Principal("CN=CA 5,O=Example,C=US");
        // An EC private key makes createCA fail with IOException.
        assertThrows(IOException.class, () -> LDAPUtils.createCA(dn5, ca, ecKey, ctx));
    }

    @Test
    void crls() throws Exception {
        X500Principal entry = new X500Principal("CN=CRL holder,O=Example,C=US");
        server.add("dn: cn=CRL holder,o=Example,c=US", "objectClass: person", "cn: CRL holder");
        CRL crl = new CRL(new X500Name(entry.getName()), LDAPUtils.toPhaosPrivateKey(caKey));
        assertNull(LDAPUtils.getCRL(entry, ctx));
        // addCRL picks the entry from the CRL's issuer, the name the CRL was built with.
        LDAPUtils.addCRL(crl, ctx);
        assertArrayEquals(Utils.toBytes(crl), Utils.toBytes(LDAPUtils.getCRL(entry, ctx)));
        // A second addCRL to an entry that already has a CRL fails; updateCRL, used next, replaces
        // it instead.
        assertThrows(NamingException.class, () -> LDAPUtils.addCRL(crl.getIssuer(), crl, ctx));
        // Signed with another key under the same issuer; only the stored bytes are compared, not
        // the signature.
        CRL newer = new CRL(crl.getIssuer(), LDAPUtils.toPhaosPrivateKey(user2Key));
        LDAPUtils.updateCRL(newer, ctx);
        assertArrayEquals(Utils.toBytes(newer), Utils.toBytes(LDAPUtils.getCRL(entry, ctx)));
    }

    @Test
    void certConversionRoundTrip() throws Exception {
        // Names are compared through X500Principal, so differences in how the library formats name
        // strings do not matter.
        X509 x = LDAPUtils.toPhaosCert(user1);
        assertEquals(entry1, new X500Principal(x.getSubject().toString()));
        assertEquals(ca.getSubjectX500Principal(), new X500Principal(x.getIssuer().toString()));
        // X509Certificate equality compares encodings, so the round trip must give back the same
        // DER.
        assertEquals(user1, LDAPUtils.toJCECert(x));
    }

    @Test
    void privateKeyConversion() throws Exception {
        X500Name name = new X500Name("CN=Signer");
        KeyPair dsa = KeyPairGenerator.getInstance("DSA").generateKeyPair();
        // An RSA key from PKCS#8 and a fresh DSA key each convert to a key whose CRL signature the
        // JDK verifies with the matching public key.
        for (KeyPair kp : new KeyPair[] {new KeyPair(ca.getPublicKey(), caKey), dsa})
            jdkCRL(Utils.toBytes(new CRL(name, LDAPUtils.toPhaosPrivateKey(kp.getPrivate())))).verify(kp.getPublic());
        // A DH key converts, but the CRL constructor refuses it, since DH cannot sign.
        oracle.security.crypto.core.PrivateKey dh =
            LDAPUtils.toPhaosPrivateKey(KeyPairGenerator.getInstance("DH").generateKeyPair().getPrivate());
        assertTrue(dh instanceof DHPrivateKey);
        assertThrows(InvalidKeyException.class, () -> new CRL(name, dh));
        // Rebuilt from only the modulus and private exponent, this key carries no CRT parameters;
        // toPhaosPrivateKey refuses it, as it does an EC key.
        RSAPrivateKey rsa = (RSAPrivateKey)caKey;
        PrivateKey plain = KeyFactory.getInstance("RSA").generatePrivate(
            new RSAPrivateKeySpec(rsa.getModulus(), rsa.getPrivateExponent()));
        assertThrows(InvalidKeyException.class, () -> LDAPUtils.toPhaosPrivateKey(plain));
        assertThrows(InvalidKeyException.class, () ->
            LDAPUtils.toPhaosPrivateKey(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate()));
    }
}
