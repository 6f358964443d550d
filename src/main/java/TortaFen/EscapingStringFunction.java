/*
 * Ignores the parameters and returns the input passed through SettingsUtil.escape.
 */
package TortaFen;

public class EscapingStringFunction extends StringFunctionBase implements StringFunction {
   @Override
   public String escapeString(String input, String[] params) throws ConnectorException {
      return SettingsUtil.escape(input);
   }
}
