package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** An ASN.1 time in UTC, as GeneralizedTime or UTCTime, to the second.
 */
public class ASN1Date implements ASN1Object {
    private static final int UTC_TIME = 0x17;
    private static final int GENERALIZED_TIME = 0x18;

    private Date date;
    private boolean generalized;

    /**
     * Creates a time.
     * @param date the time
     * @param generalized true for a GeneralizedTime, false for a UTCTime
     */
    public ASN1Date(Date date, boolean generalized) {
	this.date = date;
	this.generalized = generalized;
    }

    /**
     * Reads a GeneralizedTime or a UTCTime from an input stream and returns it.
     * Fractions of a second are passed over.
     */
    public static Date inputValue(InputStream is) throws IOException {
	int tag = ASN1Utils.inputByte(is);
	// Only these two one-byte identifiers are accepted. Any other type throws.
	if (tag != UTC_TIME && tag != GENERALIZED_TIME)
	    throw new ASN1FormatException("expected a time, got tag 0x" + Integer.toHexString(tag));
	String s = new String(ASN1Utils.inputBody(is), StandardCharsets.US_ASCII);
	try {
	    // The fraction is cut from the seconds, as in HHmmss.fffZ becoming HHmmssZ. The pattern
	    // ends in a literal Z, so a time given with an offset fails to parse.
	    return format(tag == GENERALIZED_TIME).parse(s.replaceFirst("\\.[0-9]*", ""));
	} catch (ParseException ex) {
	    throw new ASN1FormatException(ex.toString());
	}
    }

    private static SimpleDateFormat format(boolean generalized) {
	// A new format is made on each call, so that no SimpleDateFormat is ever shared between
	// threads.
	SimpleDateFormat f = new SimpleDateFormat(generalized ? "yyyyMMddHHmmss'Z'" : "yyMMddHHmmss'Z'");
	f.setTimeZone(TimeZone.getTimeZone("UTC"));
	// A UTCTime's two-digit year stands for 1950 to 2049.
	f.set2DigitYearStart(new Date(-631152000000L));
	return f;
    }

    private byte[] contents() {
	// Milliseconds are not written, so a time reads back to the second. As a UTCTime, only years
	// inside the window set above read back the same.
	return format(generalized).format(date).getBytes(StandardCharsets.US_ASCII);
    }

    public void input(InputStream is) throws IOException {
	date = inputValue(is);
    }

    public void output(OutputStream os) throws IOException {
	ASN1Utils.output(os, generalized ? GENERALIZED_TIME : UTC_TIME, contents());
    }

    public int length() {
	// This formats the time again just to count its bytes.
	return ASN1Utils.length(contents().length);
    }
}
