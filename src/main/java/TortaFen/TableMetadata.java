package TortaFen;

import java.util.Hashtable;
import java.util.List;

/**
 * Column metadata of the tables, read from the table scripts of ConnectorSchema.
 */
public class TableMetadata {
   /**
    * Shared by all callers and keyed by lower-cased name, so People and people share one entry.
    */
   private static final Hashtable<String, FieldSet> tables = new Hashtable<>();

   /**
    * The columns of a table. People, Companies and Deals have only internal scripts, such as
    * "PeopleInternal.rsd".
    */
   public static FieldSet getFieldSet(QueryRequest context, String table) throws ConnectorException {
      FieldSet fields = tables.get(table.toLowerCase());
      if (fields == null) {
         ConnectorSchema schema = ConnectorSchema.getHighrise();
         // The internal script is used when the plain one is empty. For example, People tries
         // People.rsd, then Peopleinternal.rsd.
         String script = SettingsUtil.defaultIfEmpty(schema.getScript(table + ".rsd"), schema.getScript(table + "internal.rsd"));
         if (script == null) {
            // A table with no script under either name throws, and nothing is cached for it.
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "Table not found: " + table);
         }
         fields = new FieldSet(script);
         tables.put(table.toLowerCase(), fields);
      }
      return fields;
   }

   public static FieldInfo[] getColumns(ConnectionSettings connection, String catalog, String schema, String table) throws ConnectorException {
      return getFieldSet(null, table).getFields();
   }

   /**
    * When the column has the property prop, appends its value to pathKey and the column name to
    * nameKey; a non-empty fields list limits this to the columns it names.
    */
   public static void addColumnPath(FieldInfo column, ConnectorSettings params, String prop, String pathKey, String nameKey, String fields) {
      String path = column.getProperty(prop);
      // Commas wrap both sides so only whole names match: fields name,id matches id but not
      // userid. An entry with a space after its comma does not match.
      if (!SettingsUtil.isNullOrEmpty(path) && (SettingsUtil.isNullOrEmpty(fields) || ("," + fields.toLowerCase() + ",").contains("," + column.getName().toLowerCase() + ","))) {
         params.set(pathKey, path);
         params.set(nameKey, column.getName());
      }
   }

   /** Maps the column's element path, given by the property prop, to the column name. */
   public static void addElementMap(String prop, ConnectorSettings params, FieldInfo column, String prefix) {
      String path = column.getProperty(prop);
      if (!SettingsUtil.isNullOrEmpty(path)) {
         params.set("elementmap:path#", prefix + path);
         params.set("elementmap:name#", column.getName());
      }
   }

   /** The value a statement gives a column, or null. */
   public static String getColumnValue(List columns, String name) {
      for (Object c : columns) {
         SelectColumn column = (SelectColumn)c;
         if (column.getName().equalsIgnoreCase(name)) {
            try {
               // String.valueOf turns a null result into the text null, while a failed evaluation
               // returns null.
               return String.valueOf(column.getExpression().evaluate());
            } catch (Exception e) {
               return null;
            }
         }
      }
      return null;
   }
}
