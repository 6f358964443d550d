package TortaFen;

/**
 * Base of the statement rewriters: each hook returns its node, a replacement, or null to drop it.
 */
abstract class psb {
   protected omb b;

   protected uqb a(uqb expression) throws Exception {
      return expression;
   }

   protected Condition a(Condition condition) throws Exception {
      return condition;
   }
}
