package oracle.security.crypto.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.asn1.ASN1Utils;
import oracle.security.crypto.util.OIDManager;

/** A set of X.509 extensions, encoded as Extensions ::= SEQUENCE OF Extension.
 * An extension read from a stream is built as the class that the OIDManager
 * in force maps its type to for "extension", else as an X509Extension.
 */
public class X509ExtensionSet implements ASN1Object {
    /**
     * Extensions stay in the order added or read, and several of one type are all kept.
     */
    private Vector extensions = new Vector();

    public X509ExtensionSet() {
    }

    /**
     * Creates a set of extensions from an input stream.
     */
    public X509ExtensionSet(InputStream is) throws IOException {
	input(is);
    }

    public void addExtension(X509Extension ext) {
	// No check is made for an extension of the same type; getExtension then finds only the first.
	extensions.addElement(ext);
    }

    /**
     * Returns the first extension of the given type, or null.
     */
    public X509Extension getExtension(ASN1ObjectID type) {
	for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
	    X509Extension ext = (X509Extension)e.nextElement();
	    if (ext.getType().equals(type))
		return ext;
	}
	return null;
    }

    public void input(InputStream is) throws IOException {
	// Earlier extensions are dropped first; if reading fails partway, the set holds those read
	// before the failure.
	extensions = new Vector();
	ASN1SequenceInputStream seq = new ASN1SequenceInputStream(is);
	while (seq.hasMoreData())
	    addExtension(inputExtension(ASN1Utils.inputElement(seq)));
	seq.terminate();
    }

    private static X509Extension inputExtension(byte[] encoding) throws IOException {
	X509Extension ext = new X509Extension(new ByteArrayInputStream(encoding));
	Class cls = OIDManager.getOIDManager().getMapping(ext.getType(), "extension");
	if (cls == null)
	    return ext;
	try {
	    // The mapped class needs a public constructor taking an InputStream and must be an
	    // X509Extension, or the cast throws ClassCastException, which is not caught.
	    return (X509Extension)cls.getConstructor(InputStream.class)
		.newInstance(new ByteArrayInputStream(encoding));
	} catch (InvocationTargetException ex) {
	    // The cause is the constructor's own exception, so its message is passed on instead of the
	    // reflection wrapper's.
	    throw new ASN1FormatException(ex.getCause().toString());
	} catch (ReflectiveOperationException ex) {
	    // A missing constructor, an abstract class or a denied access ends up here.
	    throw new ASN1FormatException(ex.toString());
	}
    }

    private ASN1Sequence toASN1Sequence() {
	// A new sequence is built on each call, so output and length always reflect the current
	// extensions.
	ASN1Sequence seq = new ASN1Sequence();
	for (Enumeration e = extensions.elements(); e.hasMoreElements();)
	    seq.addElement((X509Extension)e.nextElement());
	return seq;
    }

    public void output(OutputStream os) throws IOException {
	toASN1Sequence().output(os);
    }

    public int length() {
	return toASN1Sequence().length();
    }

    public String toString() {
	return extensions.toString();
    }
}
