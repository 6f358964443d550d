package TortaFen;

/**
 * Values an expression gives besides its data.
 */
class ExpressionValue {
   /** The expression has no value. */
   public static final Object EMPTY = new ExpressionValue();
}
