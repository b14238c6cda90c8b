/*
 * Holds a Diffie-Hellman private value x as a JDK key spec built from the parameters' p and g.
 */
package oracle.security.crypto.core;

import java.math.BigInteger;
import javax.crypto.spec.DHPrivateKeySpec;

/** A Diffie-Hellman private key.
 */
public class DHPrivateKey extends PrivateKey {
    public DHPrivateKey(BigInteger x, DHParams params) {
	super("DH", new DHPrivateKeySpec(x, params.p, params.g));
    }
}
