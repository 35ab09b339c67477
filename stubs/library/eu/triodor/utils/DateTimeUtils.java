package eu.triodor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's base library: time of day.
 */
public class DateTimeUtils {

	public static String getFormatedTime(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}
}
