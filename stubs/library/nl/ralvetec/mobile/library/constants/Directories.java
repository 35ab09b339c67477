package nl.ralvetec.mobile.library.constants;

/**
 * Stand-in for the maker's base library: folders under the app's files.
 */
public class Directories {
	public static final String COMMON_IMAGES_FOLDER = "images";
}
