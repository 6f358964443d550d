package TortaFen;

/**
 * OpenPGP hash algorithm ids by name; case and '-' are ignored, 0 means unknown.
 */
class HashAlgorithms {
   public static int idOf(String name) {
      // Dropping '-' lets "SHA-256" and "sha256" both match, and turns "SHA3-256" into "SHA3256";
      // a null name throws NullPointerException.
      switch (name.toUpperCase().replace("-", "")) {
         case "MD5": return 1;
         case "SHA1": return 2;
         case "RIPEMD160": return 3;
         case "SHA256": return 8;
         case "SHA384": return 9;
         case "SHA512": return 10;
         case "SHA224": return 11;
         case "SHA3256": return 12;
         case "SHA3512": return 14;
         default: return 0;
      }
   }
}
