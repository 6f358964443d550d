package TortaFen;

/**
 * Base of the statement rewriters: each hook returns its node, a replacement, or null to drop it.
 */
abstract class StatementRewriter {
   protected StatementPart part;

   /**
    * Defaults return the node unchanged, so subclasses override only the hooks they need.
    */
   protected OperandExpression rewrite(OperandExpression expression) throws Exception {
      return expression;
   }

   protected Condition rewrite(Condition condition) throws Exception {
      return condition;
   }
}
