/*
 * Holds a fixed set of named constants, one per hash name. Each instance is a plain holder whose
 * toString returns the stored name.
 */
package app.core;

public final class HashAlgorithm {
   public static final HashAlgorithm SHA1 = new HashAlgorithm("SHA1");
   public static final HashAlgorithm SHA224 = new HashAlgorithm("SHA224");
   public static final HashAlgorithm SHA256 = new HashAlgorithm("SHA256");
   public static final HashAlgorithm SHA384 = new HashAlgorithm("SHA384");
   public static final HashAlgorithm SHA512 = new HashAlgorithm("SHA512");
   public final String name;

   /**
    * The constructor is public, so other names can be created, and equals is not overridden, so
    * instances compare by identity.
    */
   public HashAlgorithm(String name) {
      this.name = name;
   }

   @Override
   public final String toString() {
      return name;
   }
}
