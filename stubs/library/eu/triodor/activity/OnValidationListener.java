package eu.triodor.activity;

/**
 * Stand-in for the maker's base library: told whether the required fields are filled.
 */
public interface OnValidationListener {
	void onValidation(boolean isValid);
}
