package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An object with a DER encoding: it reads itself from a stream and writes itself to one.
 */
public interface ASN1Object {
    /**
     * Reads this object's value from the encoding at the head of the stream.
     * @param is Input stream to read data from.
     * @exception java.io.IOException if the data cannot be read or is malformed.
     */
    public void input(InputStream is) throws IOException;

    /**
     * Writes the DER encoding of this object.
     * @param os Output stream to write to.
     * @exception java.io.IOException if the data cannot be written.
     */
    public void output(OutputStream os) throws IOException;

    /**
     * Returns the byte count of the whole DER encoding of this object.
     */
    public int length();
}
