// A short example of both parts, run by the README's command from the project's root: it makes a
// small CA with make-ca.sh, starts an in-memory LDAP server and `openssl ocsp` on loopback,
// publishes the CA and two user certificates in the directory, reads them back, asks the responder
// for the status of both certificates, and stops both hosts.

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import oracle.security.crypto.ldap.LDAPUtils;
import oracle.security.crypto.ocsp.HttpOCSPRequest;
import oracle.security.crypto.ocsp.NonceExtension;
import oracle.security.crypto.ocsp.OCSPRequest;
import oracle.security.crypto.ocsp.OCSPResponse;
import oracle.security.crypto.ocsp.SingleBasicResponse;
import oracle.security.crypto.ocsp.SingleRequest;

/**
 * All the work is in main; the only shared state is dir, so main has to set it before the first
 * call to cert.
 */
public class Example {
    /**
     * The temporary folder that make-ca.sh fills; it is also the working folder of openssl, so the
     * relative names index.txt, ca.pem and ca.key are found there.
     */
    static File dir;

    /**
     * Reads one certificate from dir, for example "user1" reads user1.pem.
     */
    static X509Certificate cert(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(new File(dir, name + ".pem"))) {
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    public static void main(String[] args) throws Exception {
        // A fresh folder on each run; nothing here deletes it afterwards.
        dir = Files.createTempDirectory("example-ca").toFile();
        // inheritIO shows the script's output in this console. Any exit status other than 0 stops
        // the run before either host starts.
        if (new ProcessBuilder("bash", "example/make-ca.sh", dir.getPath()).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("make-ca.sh failed");
        X509Certificate ca = cert("ca"), user1 = cert("user1"), user2 = cert("user2");
        // Strips the armour lines, such as the BEGIN and END PRIVATE KEY lines; the MIME decoder
        // skips the line breaks that are left.
        String pem = Files.readString(new File(dir, "ca.key").toPath()).replaceAll("-----[A-Z ]+-----", "");
        // PKCS8EncodedKeySpec needs ca.key to hold a PKCS#8 key; an RSA key in another layout
        // fails here.
        PrivateKey caKey = KeyFactory.getInstance("RSA")
            .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));

        // The LDAP server, in this JVM, with schema checking off.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=US");
        config.setSchema(null);
        // Port 0 lets the system pick a free port on loopback, which getListenPort returns later.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        // Parents go in before children, since the in-memory server refuses an entry whose parent
        // is missing.
        server.add("dn: c=US", "objectClass: country", "c: US");
        server.add("dn: o=Example,c=US", "objectClass: organization", "o: Example");
        server.add("dn: cn=User 1,o=Example,c=US", "objectClass: person", "cn: User 1");
        server.add("dn: cn=User 2,o=Example,c=US", "objectClass: person", "cn: User 2");

        // The OCSP responder, on a free port, for one request.
        int port;
        // Binds port 0 only to learn a free port number, then closes the socket so openssl can
        // bind to that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // -nrequest 1 makes openssl exit after answering one request, so only one OCSP exchange
        // can be made.
        Process responder = new ProcessBuilder("openssl", "ocsp", "-index", "index.txt", "-port", "" + port,
            "-CA", "ca.pem", "-rsigner", "ca.pem", "-rkey", "ca.key", "-nrequest", "1")
            .directory(dir).redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(responder.getInputStream()));
        // Waits until openssl reports that it is listening, so the request is not sent too early;
        // the loop also ends if the output closes first.
        for (String line; (line = log.readLine()) != null && !line.contains("waiting for OCSP client");)
            ;

        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getListenPort());
        // No principal or credentials are set, so the bind is anonymous.
        DirContext ctx = new InitialDirContext(env);
        try {
            // The CA goes in before the user certificates.
            LDAPUtils.createCA(ca, caKey, ctx);
            LDAPUtils.addUserCert(user1, ctx);
            LDAPUtils.addUserCert(user2, ctx);
            for (X509Certificate user : new X509Certificate[] {user1, user2}) {
                // The list is raw, so each element is cast to X509Certificate below.
                Vector certs = LDAPUtils.getUserCerts(user.getSubjectX500Principal(), ctx);
                for (Object c : certs)
                    System.out.println("LDAP: " + user.getSubjectX500Principal() + " holds the certificate of "
                                       + ((X509Certificate)c).getSubjectX500Principal());
            }
            System.out.println("LDAP: the CRL of " + ca.getSubjectX500Principal() + " is issued by "
                               + LDAPUtils.getCRL(ca.getSubjectX500Principal(), ctx).getIssuer());

            OCSPRequest request = new OCSPRequest();
            request.addRequest(new SingleRequest(user1, ca));
            request.addRequest(new SingleRequest(user2, ca));
            byte[] nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
            // The 16 random bytes tie the answer to this request.
            request.addRequestExtension(new NonceExtension(nonce));
            URL url = new URL("http://127.0.0.1:" + port + "/");
            // The responder answers both SingleRequests in this one HTTP exchange.
            OCSPResponse response = HttpOCSPRequest.getResponse(request, (HttpURLConnection)url.openConnection());
            for (Object o : response.getResponses()) {
                SingleBasicResponse r = (SingleBasicResponse)o;
                // The answers are matched by CertID rather than by order; anything that is not
                // user1 is taken to be user2.
                X509Certificate user = r.getCertID().compareTo(user1, ca) ? user1 : user2;
                // The revocation time and reason are added only when getRevocationTime is not
                // null.
                System.out.println("OCSP: " + user.getSubjectX500Principal() + " is " + r.getCertStatus()
                                   + (r.getRevocationTime() != null ? " since " + r.getRevocationTime().toInstant()
                                      + " (" + r.getRevocationReason() + ")" : ""));
            }
        } finally {
            // Runs even if a step fails. The responder is stopped because it may still be waiting
            // if no request reached it.
            ctx.close();
            responder.destroy();
            server.shutDown(true);
        }
    }
}
