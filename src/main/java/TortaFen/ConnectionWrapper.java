package TortaFen;

import java.sql.Driver;
import java.util.Properties;

/**
 * What the driver hands a new connection: the driver, the merged properties and the URL.
 */
public interface ConnectionWrapper {
   /**
    * The driver passes its merged properties here, not only the ones the caller gave.
    */
   void initialize(Driver driver, Properties info);

   void setUrl(String url);
}
