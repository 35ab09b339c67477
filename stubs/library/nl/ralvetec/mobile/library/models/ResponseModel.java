package nl.ralvetec.mobile.library.models;

/**
 * Stand-in for the maker's base library: the service's answer, its Data or its Error.
 */
public class ResponseModel<T> {
	public T Data;
	public String Error;
}
