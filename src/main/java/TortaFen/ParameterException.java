package TortaFen;

/**
 * Thrown when a parameter has a value the computation cannot use.
 */
public class ParameterException extends Exception {

	/**
	 * The message is the only detail; no cause is attached.
	 */
	public ParameterException(String message) {
		super(message);
	}
}
