package eu.triodor.utils;

/**
 * Stand-in for the maker's base library: text helpers.
 */
public class TextUtils {

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
