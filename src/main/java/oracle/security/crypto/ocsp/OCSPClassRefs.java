/*
 * Caches extension classes that OCSP.OIDRegistrar loads by name, filling each field on its first
 * use.
 */
package oracle.security.crypto.ocsp;

/**
 * Holds lazily loaded class references used by the OCSP OID registrations.
 */
class OCSPClassRefs {
   static Class nonceExtensionClass;
     static Class crlReferenceExtensionClass;
     static Class acceptableResponseTypeExtensionClass;
     static Class noCheckExtensionClass;
     static Class archiveCutOffExtensionClass;
     static Class serviceLocatorExtensionClass;

     static Class loadClass(String name)
     {
	 try {
	     // A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as its
	     // cause, an unchecked error that can propagate out of the static initializer.
	     return Class.forName(name);
	 } catch (ClassNotFoundException e) {
	     throw (NoClassDefFoundError)
		 new NoClassDefFoundError().initCause(e);
	 }
     }
}
