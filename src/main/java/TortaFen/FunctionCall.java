package TortaFen;

/**
 * Base of the SQL function calls of a statement.
 */
abstract class FunctionCall {
   /**
    * Fixed at construction and the source of evaluate's result, so subclasses that need more must
    * override evaluate.
    */
   private final CallInfo context;

   protected FunctionCall(CallInfo context, ExpressionPredicate predicate, String name, ValueExpression defaultValue, ExpressionType type) {
      this.context = context;
   }

   /** The base gives the call's argument value. */
   protected Object evaluate(int callingContext, RelationSet relations, Expression expr, boolean isProjection) throws Exception {
      return this.context.getArgument();
   }

   protected CallInfo getContext() {
      return this.context;
   }
}
