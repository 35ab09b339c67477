package eu.triodor.exceptions;

/**
 * Stand-in for the maker's base library: a model could not be turned into JSON.
 */
public class SerializationException extends Exception {
	private static final long serialVersionUID = 1L;
}
