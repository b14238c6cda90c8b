package oracle.security.crypto.ocsp;

import java.net.URL;
import java.net.URLConnection;

import org.junit.jupiter.api.Test;

/** In a JVM of its own (surefire's reuseForks=false): the factory is taken once a JVM, before any getContent. */
class OCSPContentHandlerTest {
    @Test
    void getResponseThroughContentHandler() throws Exception {
        OCSPRequest req = HttpOCSPRequestTest.request();
        Process responder = TestData.responder(1);
        try {
            // Set inside try, so the responder still stops if this throws. A second factory in the
            // same JVM throws Error.
            URLConnection.setContentHandlerFactory(new OCSPContentHandlerFactory());
            URL url = new URL("http://127.0.0.1:" + TestData.port + "/");
            HttpOCSPRequestTest.checkStatuses(new HttpOCSPRequest(req, url).getResponse());
        } finally {
            responder.destroy();
        }
    }
}
