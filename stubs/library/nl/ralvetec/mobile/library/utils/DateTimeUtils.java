package nl.ralvetec.mobile.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.ralvetec.mobile.library.T4CBaseApplication;

/**
 * Stand-in for the maker's base library: dates in the signed-in user's country format.
 */
public class DateTimeUtils {

	public static String getFormatedDate(Date date) {
		String format = T4CBaseApplication.getInstance().getAuthenticatedUser().Country.DateTimeFormat;
		return new SimpleDateFormat(format).format(date);
	}
}
