/*
 * Pairs a value with a java.sql.Types code. The code is fixed once built; only subclasses can
 * replace the value, through setValue.
 */
package TortaFen;

/**
 * A value with its JDBC type code (java.sql.Types).
 */
public class SqlValue {
   private final int typeCode;
   private Object value;

   public SqlValue(int typeCode, Object value) {
      this.typeCode = typeCode;
      this.value = value;
   }

   public int getTypeCode() {
      return this.typeCode;
   }

   public Object getValue() {
      return this.value;
   }

   protected void setValue(Object value) {
      this.value = value;
   }
}
