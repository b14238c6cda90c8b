package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * A factory class that allows the creation of formated OCSPReponse objects
 * using url.getContent(). Content of type "application/ocsp-response" is
 * parsed into an OCSPResponse; other types get no handler from this factory.
 * Installing this factory requires the permission
 * java.lang.RuntimePermission "setFactory".
 */
public class OCSPContentHandlerFactory implements ContentHandlerFactory
{
  public ContentHandler createContentHandler(String mimetype)
  {
    // The MIME type must match exactly, case included. Any other type returns null, so this
    // factory supplies no handler for it.
    return mimetype.equals("application/ocsp-response") ? new OCSPResponseContentHandler() : null;
  }

  static class OCSPResponseContentHandler extends ContentHandler
  {
    public Object getContent(URLConnection urlc) throws IOException
    {
      // Parses the whole connection body as one OCSPResponse.
      return new OCSPResponse(urlc.getInputStream());
    }
  }
}
