package oracle.security.crypto.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/** A constructed element: the explicit context-specific [tag] around the
 * elements added to it.
 */
public class ASN1GenericConstructed implements ASN1Object {
    /** The identifier byte of this element. */
    protected int identifier;
    private Vector elements = new Vector();

    /**
     * Creates an empty [tag].
     */
    public ASN1GenericConstructed(int tag) {
	// 0xA0 marks a context-specific constructed element. Tag 3 gives 0xA3, and the tag must be
	// below 31.
	identifier = 0xA0 | tag;
    }

    /**
     * Creates the explicit [tag] around an object.
     */
    public ASN1GenericConstructed(ASN1Object element, int tag) {
	this(tag);
	addElement(element);
    }

    public void addElement(ASN1Object element) {
	elements.addElement(element);
    }

    /**
     * Reads an element with this identifier; the elements inside it are held
     * as they were read.
     */
    public void input(InputStream is) throws IOException {
	// The identifier must match. The inner elements replace those added before and are kept raw,
	// so output writes them back unchanged.
	ByteArrayInputStream bis = new ByteArrayInputStream(ASN1Utils.inputContents(is, identifier));
	elements = new Vector();
	while (bis.available() > 0)
	    addElement(new ASN1GenericPrimitive(bis));
    }

    public void output(OutputStream os) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	for (Enumeration e = elements.elements(); e.hasMoreElements();)
	    ((ASN1Object)e.nextElement()).output(bos);
	// The contents are buffered first because their length must be written before them.
	ASN1Utils.output(os, identifier, bos.toByteArray());
    }

    public int length() {
	int n = 0;
	for (Enumeration e = elements.elements(); e.hasMoreElements();)
	    n += ((ASN1Object)e.nextElement()).length();
	// This is the sum of the inner encodings plus this element's own header.
	return ASN1Utils.length(n);
    }
}
