package TortaFen;

/**
 * Where an error record comes from; the names are matched exactly by ErrorRecordException.
 */
public enum ErrorSource {
   /**
    * Renaming a constant changes the names ErrorRecordException matches.
    */
   CORE,
   HTTP,
   DATA_SOURCE,
   SQL
}
