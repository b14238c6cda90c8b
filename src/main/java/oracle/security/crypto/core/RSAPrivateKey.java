package oracle.security.crypto.core;

import java.math.BigInteger;
import java.security.spec.RSAPrivateCrtKeySpec;

/** An RSA private key in its Chinese Remainder Theorem form.
 */
public class RSAPrivateKey extends PrivateKey {
    public RSAPrivateKey(BigInteger modulus, BigInteger privateExponent, BigInteger publicExponent,
			 BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
	// This constructor takes the private exponent before the public one, while
	// RSAPrivateCrtKeySpec wants the public first, so the two are swapped here.
	super("RSA", new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent,
					      p, q, dP, dQ, qInv));
    }
}
