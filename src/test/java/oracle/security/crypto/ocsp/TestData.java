package oracle.security.crypto.ocsp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/** The tests' CA, made by example/make-ca.sh in a temporary folder, and its OCSP responder. */
public class TestData {
    /**
     * Made once, on class load, and shared by every test in the JVM. It must stay above CA, USER1
     * and USER2: static fields start in text order, and cert reads DIR.
     */
    public static final File DIR = make();

    private static File make() {
        try {
            File dir = Files.createTempDirectory("ca").toFile();
            // The script path is relative, so tests must run from the project root.
            if (new ProcessBuilder("bash", "example/make-ca.sh", dir.getPath()).inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("make-ca.sh failed");
            return dir;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** ca, user1 (valid) or user2 (revoked, and a subordinate CA to the LDAP tests). */
    public static X509Certificate cert(String name) {
        try (FileInputStream in = new FileInputStream(new File(DIR, name + ".pem"))) {
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static final X509Certificate CA = cert("ca"), USER1 = cert("user1"), USER2 = cert("user2");

    public static PrivateKey key(String name) throws Exception {
        // Strips the PEM header and footer. The MIME decoder skips line breaks. The key must be an
        // RSA key in PKCS#8.
        String pem = Files.readString(new File(DIR, name + ".key").toPath()).replaceAll("-----[A-Z ]+-----", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
    }

    /** The port of the responder last started. */
    public static int port;

    /** Starts `openssl ocsp` for the CA on a free port of this machine, for n requests. */
    public static Process responder(int n) throws Exception {
        // Closed before openssl starts, so that openssl can bind the port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // -nrequest makes openssl exit after n requests. Errors share the output stream, so the
        // loop below sees every line.
        Process p = new ProcessBuilder("openssl", "ocsp", "-index", "index.txt", "-port", "" + port,
            "-CA", "ca.pem", "-rsigner", "ca.pem", "-rkey", "ca.key", "-nrequest", "" + n)
            .directory(DIR).redirectErrorStream(true).start();
        // It says so once it listens.
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Also stops at end of output, so a responder that dies does not hang the test.
        for (String line; (line = out.readLine()) != null && !line.contains("waiting for OCSP client");)
            ;
        return p;
    }
}
