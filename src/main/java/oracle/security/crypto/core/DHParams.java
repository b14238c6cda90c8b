package oracle.security.crypto.core;

import java.math.BigInteger;

/** The Diffie-Hellman domain parameters: the prime p, the generator g and
 * the order q of the subgroup.
 */
public class DHParams {
    final BigInteger p;
    final BigInteger g;
    final BigInteger q;

    /**
     * The order is p, g, q, unlike DSAParams, which takes p, q, g.
     */
    public DHParams(BigInteger p, BigInteger g, BigInteger q) {
	this.p = p;
	this.g = g;
	this.q = q;
    }
}
