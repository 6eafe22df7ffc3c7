package au.gov.garvolia.domain.amt.components;

/**
 * Thrown when a concept is not of the AMT component type asked for.
 */
public class InvalidComponentTypeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers of AmtComponentFactory.get need not declare it.
	 */
	public InvalidComponentTypeException(String message) {
		super(message);
	}
}
