package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.util.Utils;

/** An element held as its identifier byte and contents: an object's contents
 * under an implicit context-specific primitive tag, or an element of any type
 * read from a stream.
 */
public class ASN1GenericPrimitive implements ASN1Object {
    private int identifier;
    private byte[] contents;

    /**
     * Creates the implicit primitive [tag] with the contents of the given
     * object's encoding.
     */
    public ASN1GenericPrimitive(ASN1Object obj, int tag) {
	// 0x80 marks a context-specific primitive element, so tag 6 gives 0x86.
	identifier = 0x80 | tag;
	// The object's own identifier and length are dropped and only its contents are kept, which is
	// what makes the tag implicit.
	contents = ASN1Utils.contents(Utils.toBytes(obj));
    }

    /**
     * Reads an element of any type from an input stream.
     */
    ASN1GenericPrimitive(InputStream is) throws IOException {
	input(is);
    }

    public void input(InputStream is) throws IOException {
	// Any identifier is taken. A constructed element is held whole as contents.
	identifier = ASN1Utils.inputByte(is);
	contents = ASN1Utils.inputBody(is);
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, identifier, contents);
    }

    public int length() {
	return ASN1Utils.length(contents.length);
    }
}
