package oracle.security.crypto.util;

import java.util.Hashtable;

import oracle.security.crypto.asn1.ASN1ObjectID;

/** Maps object identifiers, each for a kind of use such as "extension", to
 * the classes that stand for them. One manager is in force at a time.
 */
public class OIDManager {
    /**
     * Static, so setOIDManager changes the manager every later getOIDManager call returns.
     */
    private static OIDManager oidManager = new OIDManager();

    private Hashtable mappings = new Hashtable();

    private OIDManager() {
    }

    /**
     * Creates a manager holding the mappings of another.
     */
    public OIDManager(OIDManager manager) {
	// Copies the entries, so mappings added later to either manager do not reach the other.
	mappings.putAll(manager.mappings);
    }

    /**
     * Returns the manager in force.
     */
    public static OIDManager getOIDManager() {
	return oidManager;
    }

    /**
     * Puts a manager in force.
     */
    public static void setOIDManager(OIDManager manager) {
	oidManager = manager;
    }

    /**
     * Maps an object identifier, for a kind of use, to a class.
     */
    public void setMapping(ASN1ObjectID oid, String kind, Class cls) {
	// The key joins kind and the identifier's string form. A second mapping for the same pair
	// replaces the first, and a null class throws NullPointerException, as Hashtable takes no null
	// values.
	mappings.put(kind + ":" + oid, cls);
    }

    /**
     * Returns the class mapped to an object identifier for a kind of use, or
     * null.
     */
    public Class getMapping(ASN1ObjectID oid, String kind) {
	return (Class)mappings.get(kind + ":" + oid);
    }
}
