package TortaFen;

/**
 * A function as written in the query: its name, its argument and whether DISTINCT was given.
 */
public class FunctionDescriptor {
   private final String name;
   private final SqlValue argument;
   private final boolean distinct;

   /**
    * All fields are final and set only here, so a descriptor never changes after construction.
    */
   public FunctionDescriptor(String name, SqlValue argument, boolean distinct) {
      this.name = name;
      this.argument = argument;
      this.distinct = distinct;
   }

   public String getName() {
      return this.name;
   }

   public SqlValue getArgument() {
      return this.argument;
   }

   public boolean isDistinct() {
      return this.distinct;
   }
}
