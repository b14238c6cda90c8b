/*
 * Holds the DSA prime p, subgroup order q and generator g, which DSAPrivateKey reads within this
 * package.
 */
package oracle.security.crypto.core;

import java.math.BigInteger;

/** The DSA domain parameters.
 */
public class DSAParams {
    final BigInteger p;
    final BigInteger q;
    final BigInteger g;

    public DSAParams(BigInteger p, BigInteger q, BigInteger g) {
	this.p = p;
	this.q = q;
	this.g = g;
    }
}
