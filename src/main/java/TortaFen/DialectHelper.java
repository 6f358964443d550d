package TortaFen;

import java.util.Date;

/**
 * The literals a dialect writes in its own way.
 */
interface DialectHelper {
   String formatBoolean(boolean value);

   /**
    * Returns the complete literal text, as Db2DialectHelper does with TIMESTAMP('...').
    */
   String formatTimestamp(Date value);
}
