package oracle.security.crypto.asn1;

/** An ASN.1 SEQUENCE of the elements added to it.
 */
public class ASN1Sequence extends ASN1GenericConstructed {
    public ASN1Sequence() {
	super(0);
	// 0x30 is the universal, constructed SEQUENCE. It replaces the 0xA0 set by the superclass.
	identifier = 0x30;
    }
}
