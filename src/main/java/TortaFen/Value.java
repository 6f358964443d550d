/*
 * Holds an object with its ValueType. Value.of picks the type from the object's Java class, and
 * asString turns the object into text with a fallback for null.
 */
package TortaFen;

/**
 * A typed SQL value.
 */
public class Value {
   private final ValueType type;
   private final Object value;

   public Value(ValueType type, Object value) {
      this.type = type;
      this.value = value;
   }

   /** The type of a Java value given as a statement parameter. */
   public static Value of(Object value) {
      if (value == null) {
         return new Value(ValueType.NULL, null);
      }
      if (value instanceof Number) {
         return new Value(ValueType.NUMBER, value);
      }
      return new Value(value instanceof Boolean ? ValueType.BOOLEAN : ValueType.STRING, value);
   }

   public ValueType getType() {
      return this.type;
   }

   public Object getObject() {
      return this.value;
   }

   /**
    * The default is returned only when the stored object is null.
    */
   public String asString(String defaultValue) {
      return this.value == null ? defaultValue : this.value.toString();
   }
}
