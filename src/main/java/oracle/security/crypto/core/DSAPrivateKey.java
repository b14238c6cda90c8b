/*
 * Holds a DSA private value x as a JDK key spec built from the parameters' p, q and g.
 */
package oracle.security.crypto.core;

import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;

/** A DSA private key.
 */
public class DSAPrivateKey extends PrivateKey {
    public DSAPrivateKey(BigInteger x, DSAParams params) {
	super("DSA", new DSAPrivateKeySpec(x, params.p, params.q, params.g));
    }
}
