package TortaFen;

/**
 * Base class of the string functions.
 */
public abstract class StringFunctionBase {
}
