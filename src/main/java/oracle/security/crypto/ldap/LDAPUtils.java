package oracle.security.crypto.ldap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Enumeration;
import java.util.Vector;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.cert.CRL;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.DHParams;
import oracle.security.crypto.util.Utils;

/**
 * LDAPUtils
 *
 * A collection of public static methods to implement useful 
 * X.509 and JNDI operations associated with LDAP.
 *
 */

public class LDAPUtils {

  // *************************************************************************
  // * P U B L I C   S T A T I C   M E T H O D S
  // *************************************************************************
  
  /**
   * Adds the public key certificate for a user to LDAP.
   * The certificate's subject is used as the user's
   * distinguished name in LDAP.
   *
   * @param cert the user's public key certificate
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addUserCert(X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    addUserCert(cert.getSubjectX500Principal(), cert, ctx);
  }

  /**
   * Adds the public key certificate for a user to LDAP.
   *
   * @param subject the LDAP entry to which the certificate
   * is added
   * @param cert the user's public key certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addUserCert(X500Principal subject, X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    addCert(subject, cert, "userCertificate", ctx);
  }

  /**
   * Adds a certificate authority's public key certificate to LDAP.
   * The certificate's subject is used as the CA's
   * distinguished name in LDAP.
   *
   * @param cert the certificate authority's public key certificate
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCACert(X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    addCACert(cert.getSubjectX500Principal(), cert, ctx);
  }

  /**
   * Adds a certificate authority's public key certificate to LDAP.
   *
   * @param subject the LDAP entry to which the certificate
   * is added
   * @param cert the certificate authority's public key certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCACert(X500Principal subject, X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    addCert(subject, cert, "cACertificate", ctx);
  }

  /**
   * Adds a public key certificate to LDAP.
   * The certificate's subject is used as its LDAP entry.
   *
   * @param cert the public key certificate to add
   * @param attr the attribute in which to store the certificate
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCert(X509Certificate cert, String attr, DirContext ctx)
      throws IOException, NamingException {
    addCert(cert.getSubjectX500Principal(), cert, attr, ctx);
  }

  /**
   * Adds a public key certificate to LDAP.
   * 
   * @param subject the LDAP entry in which to store the certificate
   * @param cert the public key certificate to add
   * @param attr the attribute in which to store the certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCert(X500Principal subject, X509Certificate cert, String attr, DirContext ctx)
      throws IOException, NamingException {
    try {
      ModificationItem mod[] = new ModificationItem[1];
      // ADD_ATTRIBUTE appends the certificate as one more value of the attribute, so an entry may
      // hold several certificates; the server refuses a value that is already present, and the
      // entry must already exist.
      mod[0] = new ModificationItem
      (DirContext.ADD_ATTRIBUTE,
        new BasicAttribute(attr+";binary", cert.getEncoded()));
      // The subject's toString form is used as the LDAP name, so the directory's naming must match
      // that rendering of the principal.
      ctx.modifyAttributes(subject.toString(), mod);
    }
    catch (CertificateEncodingException e) {
      // The encoding failure is turned into IOException so callers handle a single checked failure
      // type; only the message text is kept.
      throw new IOException(e.toString());
    }
  }

  /**
   * Retrieves a user's public key certificates from LDAP.
   *
   * @param subject the user's distinguished name
   * in LDAP
   * @param ctx the directory context 
   * @return a Vector of the user's certificates, or null if the
   * entry has no such attribute
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static Vector getUserCerts(X500Principal subject, DirContext ctx)
      throws IOException, NamingException {
    return getCerts(subject, "userCertificate", ctx);
  }

  /**
   * Retrieves the certificate authority's public key certificates from LDAP.
   *
   * @param subject the certificate authority's distinguished name
   * in LDAP
   * @param ctx the directory context 
   * @return a Vector of the CA's certificates, or null if the
   * entry has no such attribute
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
   public static Vector getCACerts(X500Principal subject, DirContext ctx)
      throws IOException, NamingException {
    return getCerts(subject, "cACertificate", ctx);
  }

  /**
   * Retrieves X.509 certificates from LDAP.
   *
   * @param subject the LDAP entry containing the certificates
   * @param attr the attribute containing the certificates
   * @param ctx the directory context
   * @return a Vector of the certificates stored at the LDAP subject
   *  and attribute names, or null if the attribute is absent
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static Vector getCerts(X500Principal subject, String attr, DirContext ctx)
      throws IOException, NamingException {
    Vector certs = new Vector();
    String attrNames[] = new String[1];
    // The ";binary" option asks the server for raw DER bytes, and the same name, suffix included,
    // must be used in the lookup below or the attribute will not be found.
    attrNames[0] = attr+";binary";
     Attributes res = ctx.getAttributes(subject.toString(),
     attrNames);
     Attribute attribute = res.get(attr+";binary");
     // Returns null rather than an empty Vector when the entry has no such attribute, so callers
     // must tell "absent" apart from "present but empty".
     if (attribute == null)
       return null;
     try {
       CertificateFactory cf =
       CertificateFactory.getInstance("X.509");
       for (Enumeration values = attribute.getAll();
            values.hasMoreElements();) {
         // Each value is expected to be a byte array because of the ";binary" request; a
         // string-typed value would throw ClassCastException, which is not wrapped.
         byte value[] = (byte[])values.nextElement();
         // One undecodable value aborts the whole read; certificates already parsed are discarded
         // with the IOException.
         certs.addElement(
           cf.generateCertificate(
             new ByteArrayInputStream(value))
         );
       }
     }
     catch (CertificateException e) {
       throw new IOException(e.toString());
     }
     return certs;
  }

  /**
   * Retrieves a certificate revocation list (CRL) from LDAP.
   *
   * @param crlDist the distinguished name of the CRL in LDAP
   * @param ctx the directory context 
   * @return the CRL, or null if none is stored
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static CRL getCRL(X500Principal crlDist, DirContext ctx)
      throws IOException, NamingException {
    String attrNames[] = new String[1];
    attrNames[0] = "certificateRevocationList;binary";
    Attributes res =
      ctx.getAttributes(
        crlDist.toString(),
        attrNames);
    Attribute attribute =
      res.get("certificateRevocationList;binary");
    if (attribute == null)
      return null;
    // Only the first value of the attribute is read; further CRLs stored in the same attribute are
    // ignored.
    byte value[] =
      (byte[])attribute.get();
    if (value == null)
      return null;
    return new CRL(
      new ByteArrayInputStream(value));
  }

  /**
   * Removes a user's X.509 public key certificate from LDAP.
   *
   * @param cert a user's public key certificate
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeUserCert(X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    removeUserCert(cert.getSubjectX500Principal(), cert, ctx);
  }

  /**
   * Removes a user's X.509 public key certificate from LDAP.
   * 
   * @param subject the user's LDAP entry 
   * @param cert the public key certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeUserCert(X500Principal subject, X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    removeCert(subject, cert, "userCertificate", ctx);
  }

  /**
   * Removes all of a user's X.509 public key certificates from LDAP.
   *
   * @param subject the user's LDAP entry
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeUserCert(X500Principal subject, DirContext ctx)
      throws IOException, NamingException {
    removeCert(subject, "userCertificate", ctx);
  }

  /**
   * Removes a certificate authority's public key certificate from LDAP.
   *
   * @param cert CA public key certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCACert(X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    removeCACert(cert.getSubjectX500Principal(), cert, ctx);
  }

  /**
   * Removes a certificate authority's public key certificate from LDAP.
   *
   * @param subject the LDAP entry of the certificate authority
   * @param cert the certificate authority's public key certficate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCACert(X500Principal subject, X509Certificate cert, DirContext ctx)
      throws IOException, NamingException {
    removeCert(subject, cert, "cACertificate", ctx);
  }

  /**
   * Removes all of a certificate authority's public key certificates from LDAP.
   *
   * @param subject the LDAP entry of the certificate authority
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCACert(X500Principal subject, DirContext ctx)
      throws IOException, NamingException {
    removeCert(subject, "cACertificate", ctx);
  }

  /**
   * Removes an X.509 public key certificate from LDAP.
   * The certificate's subject is used as its LDAP entry.
   *
   * @param cert the public key certificate to remove
   * @param attr the attribute which contains the certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCert(X509Certificate cert, String attr, DirContext ctx)
      throws IOException, NamingException {
    removeCert(cert.getSubjectX500Principal(), cert, attr, ctx);
  }

  /**
   * Removes an X.509 public key certificate from LDAP.
   *
   * @param subject user's LDAP entry
   * @param cert the public key certificate to remove
   * @param attr the attribute which contains the certificate
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCert(X500Principal subject, X509Certificate cert, String attr, DirContext ctx)
     throws IOException, NamingException {
    try {
      ModificationItem mod[] = new ModificationItem[1];
      // REMOVE_ATTRIBUTE with a value deletes only that exact encoded certificate and leaves any
      // other values of the attribute in place.
      mod[0] = new ModificationItem
      (DirContext.REMOVE_ATTRIBUTE,
       new BasicAttribute(attr+";binary", cert.getEncoded()));
      ctx.modifyAttributes(subject.toString(), mod);
    }
    catch (CertificateEncodingException e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * Removes an attribute from LDAP.
   *
   * @param subject user's LDAP entry
   * @param attr the attribute which contains the certificate
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void removeCert(X500Principal subject, String attr, DirContext ctx)
      throws IOException, NamingException {
    ModificationItem mod[] = new ModificationItem[1];
    // An attribute without values removes the whole attribute, deleting every certificate stored
    // under it.
    mod[0] = new ModificationItem
      (DirContext.REMOVE_ATTRIBUTE,
       new BasicAttribute(attr+";binary"));
    ctx.modifyAttributes(subject.toString(), mod);
  }

  /**
   * Adds a certificate revocation list (CRL) to LDAP.
   *
   * @param crl the CRL to add
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCRL(CRL crl, DirContext ctx)
      throws IOException, NamingException {
    // The CRL's issuer name is used as the distribution-point entry.
    addCRL(crl.getIssuer(), crl, ctx);
  }

  /**
   * Adds a certificate revocation list (CRL) to LDAP.
   *
   * @param crlDist the LDAP subject of the CRL distribution point
   * @param crl the CRL
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void addCRL(X500Name crlDist, CRL crl, DirContext ctx) 
       throws IOException, NamingException { 
    ModificationItem mod[] = new ModificationItem[1];
    // ADD_ATTRIBUTE fails if a CRL is already stored at the entry; use updateCRL to overwrite.
    mod[0] = new ModificationItem
      (DirContext.ADD_ATTRIBUTE,
       new BasicAttribute("certificateRevocationList;binary",
         Utils.toBytes(crl))); 
    ctx.modifyAttributes(crlDist.toString(), mod);
  }

  /**
   * Updates a CRL in LDAP.
   *
   * @param crl the (new) CRL to replace the original entry's CRL
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void updateCRL(CRL crl, DirContext ctx)
       throws IOException, NamingException {
    updateCRL(crl.getIssuer(), crl, ctx);
  }

  /**
   * Updates a CRL in LDAP.
   *
   * Any existing CRL at the dist entry is replaced.
   *
   * @param crlDist the LDAP subject of the CRL
   * @param crl the (new) CRL to replace the original entry's CRL
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void updateCRL(X500Name crlDist, CRL crl, DirContext ctx) 
       throws IOException, NamingException {
    ModificationItem mod[] = new ModificationItem[1];
    // REPLACE_ATTRIBUTE drops all existing CRL values and writes the new one, creating the
    // attribute if it is absent.
    mod[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
      new BasicAttribute("certificateRevocationList;binary",
        Utils.toBytes(crl)));
    ctx.modifyAttributes(crlDist.toString(), mod);
  }

  /**
   * Creates a new entry in LDAP for the CA certificate.
   * The certificate's subject is used as the entry's name.
   * A CRL is created for the CA based on no revocations.
   *
   * @param cert the CA's public key certificate
   * @param sk the CA's private key
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void createCA(X509Certificate cert, PrivateKey sk,
    DirContext ctx) throws IOException, 
    NamingException, SignatureException {
    createCA(cert.getSubjectX500Principal(), cert, sk, ctx);
  }

  /**
   * Creates a new entry in LDAP for the CA certificate.
   *
   * A CRL is created for the CA based on no revocations.
   *
   * @param dn the LDAP entry for the CA's certificate
   * @param cert the CA's public key certificate
   * @param sk the CA's private key
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void createCA(X500Principal dn, X509Certificate cert,
    PrivateKey sk, DirContext ctx)
    throws IOException, NamingException, 
    SignatureException {
    try {
      X509 certX509 = new X509(cert.getEncoded());
      // The default CRL is named by the certificate's subject and signed with the converted
      // private key; a key type other than RSA CRT, DSA or DH fails here as an InvalidKeyException
      // rewrapped as IOException.
      createCA(dn, cert, sk, new CRL(
        certX509.getSubject(), toPhaosPrivateKey(sk)), ctx);
    }
    catch (CertificateEncodingException e) {
      throw new IOException(e.toString());
    }
    catch (InvalidKeyException e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * Creates a new entry in LDAP for the CA certificate.
   * The certificate's subject is used as the entry's name.
   *
   * @param cert the CA's public key certificate
   * @param sk the CA's private key
   * @param crl the CA's CRL
   * @param ctx the directory context
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void createCA(X509Certificate cert, PrivateKey sk,
    CRL crl, DirContext ctx)
    throws IOException, NamingException, 
    SignatureException {
    createCA(cert.getSubjectX500Principal(), cert, sk, crl, ctx);
  }

  /**
   * Creates a new entry in LDAP for the CA certificate.
   * An empty authority revocation list signed with the CA's
   * private key is stored as well.
   *
   * @param dn the LDAP entry for the CA's certificate
   * @param cert the CA's public key certificate
   * @param sk the CA's private key
   * @param crl the CA's CRL
   * @param ctx the directory context 
   * @exception IOException if a failure occurs
   * @exception NamingException if an LDAP error occured
   */
  public static void createCA(X500Principal dn, X509Certificate cert,
    PrivateKey sk, CRL crl, DirContext ctx)
    throws IOException, NamingException, SignatureException {
    // true makes attribute names case-insensitive, matching LDAP's handling of attribute types.
    BasicAttributes attrs = new BasicAttributes(true);
    Attribute     oc    = new BasicAttribute("objectClass");
    oc.add( "top" );
    oc.add( "certificationAuthority" );
    // The objectClass values must be present for the server to accept the CA attributes on a newly
    // created entry.
    attrs.put( oc );
    try {
      attrs.put(new BasicAttribute("cACertificate;binary", cert.getEncoded()));
      attrs.put(new BasicAttribute("certificateRevocationList;binary",
        Utils.toBytes(crl)));
      X509 certX509 = new X509(cert.getEncoded());
      // The authority revocation list is built from a second CRL signed with the CA's private key
      // and named by the certificate's subject, as the CA whose entry holds it issues it.
      attrs.put(new BasicAttribute("authorityRevocationList;binary",
      Utils.toBytes(new CRL(
        certX509.getSubject(), toPhaosPrivateKey(sk)))));
    }
    catch (CertificateEncodingException e) {
      throw new IOException(e.toString());
    }
    catch (InvalidKeyException e) {
      throw new IOException(e.toString());
    }
    // createSubcontext creates a new entry and fails if one already exists at this name; nothing
    // is written until all attributes have been built.
    ctx.createSubcontext(dn.toString(), attrs);
  }

  /**
   * Converts an X509 to an X509Certificate.
   *
   * @param cert the X509 to convert
   * @return the corresponding X509Certificate 
   * @exception CertificateException if a failure occurs
   */
  public static X509Certificate toJCECert(X509 cert)
       throws CertificateException {
    CertificateFactory cf =
    CertificateFactory.getInstance("X.509");
    // The round trip through DER encoding gives a JCA certificate holding the same bytes as the
    // source X509.
    return (X509Certificate)
      cf.generateCertificate(
        new ByteArrayInputStream(cert.getEncoded())
      );
  }

  /**
   * Converts a JCA PrivateKey to an oracle.security.crypto.core PrivateKey.
   *
   * @param privateKey the private key to convert
   * @return the corresponding oracle.security.crypto.core PrivateKey
   * @exception InvalidKeyException if the key type is not supported
   */
  public static oracle.security.crypto.core.PrivateKey
      toPhaosPrivateKey(PrivateKey privateKey)
      throws InvalidKeyException {
    // Only CRT-form RSA keys are accepted; a plain RSA key carrying only modulus and exponent
    // falls through to the InvalidKeyException at the end.
    if (privateKey instanceof RSAPrivateCrtKey) {
      RSAPrivateCrtKey privKey =
        (RSAPrivateCrtKey)privateKey;
      return new oracle.security.crypto.core.RSAPrivateKey(
        privKey.getModulus(),
        privKey.getPrivateExponent(),
        privKey.getPublicExponent(),
        privKey.getPrimeP(),
        privKey.getPrimeQ(),
        privKey.getPrimeExponentP(),
        privKey.getPrimeExponentQ(),
        privKey.getCrtCoefficient());
    }
    if (privateKey instanceof DSAPrivateKey) {
      DSAPrivateKey privKey =
        (DSAPrivateKey)privateKey;
      // The key must carry its DSA parameters; they are copied into the core parameter type.
      DSAParams dp = privKey.getParams();
      return new oracle.security.crypto.core.DSAPrivateKey(
        privKey.getX(),
        new oracle.security.crypto.core.DSAParams(
          dp.getP(),
          dp.getQ(),
          dp.getG()));
    }
    if (privateKey instanceof DHPrivateKey) {
      DHPrivateKey privKey =
        (DHPrivateKey)privateKey;
      DHParameterSpec spec =
        privKey.getParams();
      // q is taken as (p - 1) / 2
      DHParams params = new DHParams(
        spec.getP(),
        spec.getG(),
        spec.getP().subtract(BigInteger.ONE).
          divide(BigInteger.TWO));
      return new oracle.security.crypto.core.DHPrivateKey(
        privKey.getX(),
        params);
    }
    throw
      new InvalidKeyException(
      "PrivateKey format not supported");
  }

  /**
   * Converts an X509Certificate to an X509.
   *
   * @param cert the X509Certificate to convert
   * @return the corresponding X509
   * @exception IOException if a failure occurs
   */
  public static X509 toPhaosCert(X509Certificate cert)
      throws IOException {
    try {
      return new X509(cert.getEncoded());
    }
    catch (CertificateEncodingException e) {
      throw new IOException(e.toString());
    }
  }

}
