/*
 * Tests HttpOCSPRequest in three roles: as a client of an openssl ocsp responder that TestData
 * starts, as a client of a bare socket that replies with a non-OCSP content type, and as a
 * responder-side parser of raw HTTP request bytes. request builds a nonce-carrying request for two
 * certificates. That request is shared by these tests and by OCSPContentHandlerTest. checkStatuses
 * compares a response with the revocation data openssl keeps in index.txt.
 */
package oracle.security.crypto.ocsp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;

import oracle.security.crypto.util.Utils;

class HttpOCSPRequestTest {
    static final byte[] NONCE = {4, 5, 6, 7};
    static final X509Certificate ca = TestData.CA, user1 = TestData.USER1, user2 = TestData.USER2;

    static OCSPRequest request() throws Exception {

        OCSPRequest req = new OCSPRequest();
        // The order matters, since checkStatuses expects the responses as user1 then user2.
        req.addRequest(new SingleRequest(user1, ca));
        req.addRequest(new SingleRequest(user2, ca));
        req.addRequestExtension(new NonceExtension(NONCE));
        return req;
    }

    /** user1 is GOOD; user2 REVOKED at the time and for the reason in index.txt. */
    static void checkStatuses(OCSPResponse resp) throws Exception {
        // 0 is the OCSP successful status.
        assertEquals(0, resp.getResponseStatus());
        assertEquals(2, resp.getResponses().size());
        SingleBasicResponse good = (SingleBasicResponse)resp.getResponses().elementAt(0);
        SingleBasicResponse revoked = (SingleBasicResponse)resp.getResponses().elementAt(1);
        assertTrue(good.getCertID().compareTo(user1, ca));
        assertEquals("GOOD", good.getCertStatus().toString());
        assertTrue(revoked.getCertID().compareTo(user2, ca));
        assertEquals("REVOKED", revoked.getCertStatus().toString());
        // In openssl's index, the third tab-separated field of a revoked row holds the revocation
        // time and reason, joined by a comma.
        String[] rev = Files.readAllLines(new File(TestData.DIR, "index.txt").toPath()).get(1).split("\t")[2].split(",");
        // That time is a two-digit-year UTC time, so the parser must be set to UTC to give the
        // same instant.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(f.parse(rev[0]), revoked.getRevocationTime());
        assertEquals(rev[1], revoked.getRevocationReason().toString());
    }

    @Test
    void staticGetResponse() throws Exception {
        OCSPRequest req = request();
        // The responder answers one request and then exits; destroy in finally stops it if the
        // call fails first.
        Process responder = TestData.responder(1);
        try {
            URL url = new URL("http://127.0.0.1:" + TestData.port + "/");
            OCSPResponse resp = HttpOCSPRequest.getResponse(req, (HttpURLConnection)url.openConnection());
            checkStatuses(resp);
            // The responder echoes the request's nonce.
            assertArrayEquals(NONCE,
                ((NonceExtension)resp.getResponseExtensions().getExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
        } finally {
            responder.destroy();
        }
    }

    /** Answers one request with another content type, and tells whether the client closed the connection after it. */
    static boolean closedAfter(ThrowingConsumer<URL> call) throws Throwable {
        // Port 0 and a backlog of one give a single loopback listener on a free port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FutureTask<Boolean> answer = new FutureTask<>(() -> {
                try (Socket s = server.accept()) {
                    // A single read of the request is enough, since only the client's behaviour
                    // after the reply is checked.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Type: text/plain\r\n"
                        + "Content-Length: 2\r\n\r\nno").getBytes("US-ASCII"));
                    // After replying, wait up to two seconds: end of stream means the client
                    // closed its side, and a timeout means it kept the connection open.
                    s.setSoTimeout(2000);
                    try {
                        while (s.getInputStream().read() != -1)
                            ;
                        return true;
                    } catch (SocketTimeoutException ex) {
                        return false;
                    }
                }
            });
            // The answer runs on its own thread because the client call below blocks on this same
            // socket.
            new Thread(answer).start();
            call.accept(new URL("http://127.0.0.1:" + server.getLocalPort() + "/"));
            // get waits for the verdict and rethrows any failure of the answering thread wrapped
            // in ExecutionException.
            return answer.get();
        }
    }

    @Test
    void otherContentTypeGivesNullAndClosesTheConnection() throws Throwable {
        // Both the static call on a caller's connection and the instance call must return null and
        // close the connection.
        assertTrue(closedAfter(url -> assertNull(HttpOCSPRequest.getResponse(request(), (HttpURLConnection)url.openConnection()))));
        assertTrue(closedAfter(url -> assertNull(new HttpOCSPRequest(request(), url).getResponse())));
    }

    static ByteArrayInputStream http(String head, byte[] body) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The blank line ends the head, and the DER body follows with no Content-Length.
        bos.write((head + "\r\n\r\n").getBytes("US-ASCII"));
        bos.write(body);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    @Test
    void requestReadOnResponderSide() throws Exception {
        OCSPRequest req = request();
        byte[] der = Utils.toBytes(req);
        // Built from a stream, HttpOCSPRequest reads and parses the request in its constructor.
        OCSPRequest got = new HttpOCSPRequest(http("POST / HTTP/1.1\r\nContent-Type: application/ocsp-request", der)).getRequest();
        assertEquals(2, got.getRequests().size());
        for (int i = 0; i < 2; i++)
            assertEquals(((SingleRequest)req.getRequests().elementAt(i)).getCertID(),
                         ((SingleRequest)got.getRequests().elementAt(i)).getCertID());
        assertArrayEquals(NONCE, ((NonceExtension)got.getRequestExtensions().getExtension(OCSP.id_pkix_ocsp_nonce)).getNonce());
        // A GET, a wrong content type and a missing content type are each refused at construction.
        for (String head : new String[] {"GET / HTTP/1.1\r\nContent-Type: application/ocsp-request",
                                         "POST / HTTP/1.1\r\nContent-Type: text/plain", "POST / HTTP/1.1"})
            assertThrows(InvalidHttpRequestException.class, () -> new HttpOCSPRequest(http(head, der)));
    }

    @Test
    void requestSignedByOpensslIsRead() throws Exception {
        // A requestorName [1] and a signature, passed over.
        assertEquals(0, new ProcessBuilder("openssl", "ocsp", "-issuer", "ca.pem", "-cert", "user1.pem",
            "-signer", "user2.pem", "-signkey", "user2.key", "-reqout", "signed.der").directory(TestData.DIR).start().waitFor());
        OCSPRequest req = new OCSPRequest(new ByteArrayInputStream(Files.readAllBytes(new File(TestData.DIR, "signed.der").toPath())));
        assertEquals(1, req.getRequests().size());
        assertTrue(((SingleRequest)req.getRequests().elementAt(0)).getCertID().compareTo(user1, ca));
        assertTrue(req.getRequestExtensions().getExtension(OCSP.id_pkix_ocsp_nonce) instanceof NonceExtension);
    }
}
