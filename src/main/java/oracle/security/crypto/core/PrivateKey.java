package oracle.security.crypto.core;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.spec.KeySpec;

/** A private key, held as the key specification from which the JDK makes it.
 */
public abstract class PrivateKey {
    private String algorithm;
    private KeySpec spec;

    /**
     * Package-private, so only classes in this package define key types.
     */
    PrivateKey(String algorithm, KeySpec spec) {
	this.algorithm = algorithm;
	this.spec = spec;
    }

    /**
     * Returns this key as a JDK key.
     * @exception InvalidKeyException if the JDK does not take the key.
     */
    public java.security.PrivateKey toJCEKey() throws InvalidKeyException {
	try {
	    // A new JDK key is made from the spec on each call; an unknown algorithm or a rejected
	    // spec becomes InvalidKeyException keeping only the message.
	    return KeyFactory.getInstance(algorithm).generatePrivate(spec);
	} catch (GeneralSecurityException ex) {
	    throw new InvalidKeyException(ex.toString());
	}
    }
}
