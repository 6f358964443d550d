/*
 * Callback that receives a name, a threshold, a format string and a flag for each record.
 */
package TortaFen;

public interface LogEntryListener {
   void onRecord(String mName, int threshold, String formatString, boolean flag);
}
