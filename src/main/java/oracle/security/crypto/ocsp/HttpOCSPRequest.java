package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;

import oracle.security.crypto.util.Utils;

/**
 * Provides the object containing the information to construct
 * a HTTP request for a OCSP request. A utility method is provided
 * to retrieve <code>OCSPRespose</code>.
 */
public class HttpOCSPRequest {
    private OCSPRequest request;
    private URL url;

    /**
     * Constructs a HTTP OCSP request.
     * @param request The OCSP request is sent over the wire in the body of 
     * a HTTP request
     * @param url The URL of OCSP Responder to send request to.
     */
    public HttpOCSPRequest(OCSPRequest request, URL url) {
	this.url = url;
	this.request = request;
    }

    /**
     * Constructs an <code>HttpOCSPRequest</code> from the data in the given 
     * InputStream. The data in the input stream is expected to conform to the 
     * HTTP request specification.
     * @exception IOException if data is not of HTTP request format.
     */
    public HttpOCSPRequest(InputStream is) 
	throws IOException {
	// Only a POST request line is accepted; any other method is rejected below.
	String str = readLine(is);
	if(str.startsWith("POST /")) {
	    boolean contentTypeVerified = false;
	    // Headers end at the first empty line. readLine also returns "" at end of stream, so a
	    // truncated header ends the loop too.
	    while(!str.equals("")) {
		String contType;
		str = readLine(is);
		if (str.toLowerCase().startsWith("content-type")) {
		    // The value is everything after the 14-character prefix "content-type: ", so exactly
		    // one space after the colon is expected.
		    contType = str.substring("content-type: ".length());
		    if (!contType.equalsIgnoreCase("application/ocsp-request")) {
			throw new InvalidHttpRequestException("Expected content type 'application/ocsp-request', got '" + contType + "'");
		    }
		    contentTypeVerified = true;
		}
	    }
	    if (!contentTypeVerified) {
		    throw new InvalidHttpRequestException("Content-Type missing");
	    }
	    // HTTP header done, construct a new OCSP request
	    request = new OCSPRequest(is);
	} else {
	    throw new InvalidHttpRequestException("HTTP request method not supported");
	}
    }

    public static OCSPResponse getResponse(OCSPRequest request, HttpURLConnection conn)
	throws IOException {
	sendRequest(request, conn);
	try {
	    // POST request
	    if (conn.getContentType().equalsIgnoreCase("application/ocsp-response"))
	    {
		// Response header done, body data should be OCSPReponse
		Object obj = conn.getContent();
		// getContent() yields an OCSPResponse when OCSPContentHandlerFactory is installed;
		// otherwise the raw stream is parsed here.
		if(obj instanceof InputStream)
		    return new OCSPResponse((InputStream)obj);
		else if(obj instanceof OCSPResponse)
		    return (OCSPResponse)obj;
		else
		    throw new UnknownServiceException("OCSPResponse expected");
	    } else
		return null;
	} finally {
	    // The caller's connection stays open; its response stream is closed.
	    conn.getInputStream().close();
	}
    }

    /**
     * Unlike the static variant, this casts getContent() directly, so it needs a content handler
     * that returns OCSPResponse.
     */
    public OCSPResponse getResponse()
	throws IOException {
	HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	try {
	    sendRequest(request, conn);
	    // POST request
	    if (conn.getContentType().equalsIgnoreCase("application/ocsp-response"))
	    {
		// Response header done, body data should be OCSPReponse
		return (OCSPResponse)conn.getContent();
	    } else
		return null;
	} finally {
	    conn.disconnect();
	}
    }

    private static void sendRequest(OCSPRequest request, HttpURLConnection conn)
	throws IOException {
	conn.setDoOutput(true);
	conn.setDoInput(true);
	conn.setUseCaches(false);
	conn.setRequestMethod("POST");
	conn.setRequestProperty("Content-Type", "application/ocsp-request");
	// Content-Length must equal the byte count written below, both taken from the same request.
	conn.setRequestProperty("Content-Length", String.valueOf(request.length()));
	OutputStream os = conn.getOutputStream();
	// POST data
	os.write(Utils.toBytes(request));
	os.flush();
	os.close();
	// Opening the input stream completes the exchange, so the response content type is available
	// to the caller afterwards.
	conn.getInputStream();
    }

    /**
     * Get the OCSPRequest inside this HTTPOCSPRequest.
     * @return the OCSPRequest inside this HTTPOCSPRequest
     */
    public OCSPRequest getRequest() {
	return request;
    }

    private String readLine(InputStream is)
	throws IOException {
	// Reads one byte at a time so nothing beyond the header line is consumed. The OCSP request
	// body stays in the stream for the constructor.
	byte buf[] = new byte[1];
	String s = new String();
	// At end of stream, any partial line without CRLF is returned as is, possibly "".
	while(is.read(buf) != -1) {
	    s = s + new String(buf);
	    if(s.endsWith("\r\n"))
		return s.substring(0, s.length() - 2);
	}
	return s;
    }

}
