package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;

/** An input stream over the contents of a constructed element, read from
 * the stream it is given, which may itself be one of these. It reads no
 * further than the element's end.
 */
public class ASN1ConstructedInputStream extends InputStream {
    private InputStream is;
    /**
     * Counts the contents bytes not yet returned, including a byte read ahead into next.
     */
    private int remaining;
    // The identifier byte of the next element, read ahead by getCurrentTag, or -1.
    private int next = -1;
    /** The identifier byte of the element that this stream reads. */
    int identifier;

    /**
     * Opens a constructed element of any tag.
     */
    public ASN1ConstructedInputStream(InputStream is) throws IOException {
	this(is, -1);
    }

    /**
     * Opens an explicit context-specific [tag] element.
     * @exception ASN1FormatException if the next element has another tag.
     */
    public ASN1ConstructedInputStream(InputStream is, int tag) throws IOException {
	this.is = is;
	identifier = ASN1Utils.inputByte(is);
	// 0xA0 is a context-specific constructed identifier, so tag 3 must read 0xA3. A tag of -1
	// accepts any identifier.
	if (tag >= 0 && identifier != (0xA0 | tag))
	    throw new ASN1FormatException("expected [" + tag + "], got tag 0x" + Integer.toHexString(identifier));
	remaining = ASN1Utils.inputLength(is);
    }

    public int read() throws IOException {
	if (remaining == 0)
	    return -1;
	// A byte read ahead by getCurrentTag is returned first, so peeking loses nothing.
	int b = next >= 0 ? next : ASN1Utils.inputByte(is);
	next = -1;
	remaining--;
	return b;
    }

    /**
     * Returns the tag number of the next element without reading it, or -1
     * when none is left.
     */
    public int getCurrentTag() throws IOException {
	if (remaining == 0)
	    return -1;
	if (next < 0)
	    next = ASN1Utils.inputByte(is);
	// The low five bits are the tag number, so class and constructed bits are dropped: a SEQUENCE,
	// 0x30, gives 16.
	return next & 0x1f;
    }

    /**
     * Rewrites the next element's tag as the universal tag number given,
     * keeping its constructed bit, so that an implicitly tagged element reads
     * as its own type.
     */
    public void setCurrentTag(int tag) throws IOException {
	if (getCurrentTag() >= 0)
	    next = (next & 0x20) | tag;
    }

    /**
     * Returns whether any of the element's contents is left to read.
     */
    public boolean hasMoreData() {
	return remaining > 0;
    }

    /**
     * Passes over what is left of the element, so that the stream around it
     * reads on after it.
     */
    public void terminate() throws IOException {
	// This must run before the enclosing stream reads on. Otherwise that stream's next read lands
	// inside this element.
	while (remaining > 0)
	    read();
    }
}
